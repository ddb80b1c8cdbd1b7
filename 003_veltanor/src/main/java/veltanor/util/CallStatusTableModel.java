/*
 * Shows the rows of a CallStatus's portVector, each an Object array, as a read-only Swing table
 * whose columns come from the given headers. setValueAt writes into that shared vector, then
 * redraws the CallStatus.
 */
package veltanor.util;

import javax.swing.table.AbstractTableModel;

final class CallStatusTableModel extends AbstractTableModel {
	
	private final CallStatus	callStatus;
	private final Object		columnHeaders[];
	
	public int getColumnCount() {
		return columnHeaders.length;
	}
	
	public int getRowCount() {
		return callStatus.portVector.size();
	}
	
	public Object getValueAt (int row, int col) {
		// Out-of-range cells read as an empty string instead of throwing.
		return (row < callStatus.portVector.size () && 
			col < columnHeaders.length) ?
			((Object[]) callStatus.portVector.elementAt (row))[col] :
			"";
	}
	
	public String getColumnName(int column) {
		return (String)columnHeaders[column];
	}
	
	public boolean isCellEditable(int row, int col) {
		return false;
	}
	
	public void setValueAt (Object value, int row, int col) {
		Object rowVector[];
		// Any row at or past the end adds one three-cell row, so writing row 5 of a two-row vector
		// fills index 2.
		if (row >= callStatus.portVector.size ()) {
			rowVector = new Object[3];
			callStatus.portVector.addElement (rowVector);
		} else {
			rowVector = (Object[]) callStatus.portVector.elementAt (row);
		}
		rowVector[col] = value;
		callStatus.revalidate ();
		callStatus.repaint ();
	}
	
	CallStatusTableModel (final Object[] columnHeaders, 
	final CallStatus callStatus) {
		this.columnHeaders = columnHeaders;
		this.callStatus = callStatus;
	}
}
