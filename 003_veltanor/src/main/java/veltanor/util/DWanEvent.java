/*
 * A change event carrying a port index and port state, both public fields filled in by the
 * constructor.
 */
package veltanor.util;

import javax.swing.event.ChangeEvent;

public class DWanEvent extends ChangeEvent {

  public int portIndex;
  public int portState;
  public DWanEvent(Object source, int portIndex, int portState)
  {

     super(source);
     this.portIndex = portIndex;
     this.portState = portState;
  }
} /* end of class DWanEvent */
