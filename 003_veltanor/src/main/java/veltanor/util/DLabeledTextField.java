package veltanor.util;

import javax.swing.JLabel;

public class DLabeledTextField extends DTextField implements DIF {

	/**
	 * The label is not added to any container here. Callers get it through getTheLabel and place
	 * it themselves.
	 */
	private JLabel label; 

	// ---------------------------------------------------------------------------------------------------------
	/**
	* Create a DLabeledTextField with its label
	*/
	public DLabeledTextField(String labelText, String oidExpression, int numChars, int textType) {
		super(oidExpression, numChars, textType);
		label = new JLabel(labelText);
	}


	// ---------------------------------------------------------------------------------------------------------
	/**
	* the label text can be set
	*/
	public void setLabel(String labelText) {
		label.setText(labelText);
	}

	// ---------------------------------------------------------------------------------------------------------
	/**
	* the lable is contained in an instance variable. It can be returned by this method
	*/
	public JLabel getTheLabel(){
		return label;
	} 

} // closes the class DLabeledTextField
