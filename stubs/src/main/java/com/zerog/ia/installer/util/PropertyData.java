// Plain stand-in of the installer builder's API (no registry serves it): only what
// 001_part's InstallScript calls; setters keep their values so the description can be read back.
package com.zerog.ia.installer.util;

/** Stands in for util.PropertyData: one entry of the launcher's property list. */
public class PropertyData {
    private String propertyName, propertyValue, propertyComment;

    public void setPropertyName(String s) { propertyName = s; }
    public void setPropertyValue(String s) { propertyValue = s; }
    public void setPropertyComment(String s) { propertyComment = s; }

    public String getPropertyName() { return propertyName; }
    public String getPropertyValue() { return propertyValue; }
}
