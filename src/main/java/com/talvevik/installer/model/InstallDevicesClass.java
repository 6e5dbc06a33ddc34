/*
 * Plain mutable record of one device installation: who installed it, its stock and serial numbers,
 * and when. Each field has a getter and setter that copy the reference without checks, so null or
 * empty values pass through unchanged.
 */
package com.talvevik.installer.model;

public  class InstallDevicesClass {
    private  String Installer_Name;
    private  String Stock_Number;
    private  String Serial_Number;
    /**
     * Kept as a String rather than a date type, so no parsing or format check happens here and
     * callers choose the format.
     */
    private  String Install_Date;

    public String getInstall_Date() {
        return Install_Date;
    }

    public void setInstall_Date(String install_Date) {
        this.Install_Date = install_Date;
    }

    public String getInstaller_Name() {
        return Installer_Name;
    }

    public void setInstaller_Name(String installer_Name) {
        this.Installer_Name = installer_Name;
    }
    public String getSerial_Number() {
        return Serial_Number;
    }

    public void setSerial_Number(String serial_Number) {
        this.Serial_Number = serial_Number;
    }

    public String getStock_Number() {
        return Stock_Number;
    }

    public void setStock_Number(String stock_Number) {
        this.Stock_Number = stock_Number;
    }

}
