/*
 * Swing change event that carries two strings, a value type and a value, beside its source.
 */
package veltanor.util;

import javax.swing.event.ChangeEvent;

public class DChangeEvent extends ChangeEvent
{
	public String valueType;
	public String value;
	
	public DChangeEvent(Object source, String valueType, String value)
	{
		super(source);
		this.valueType = valueType;
		this.value = value;
	}
}
