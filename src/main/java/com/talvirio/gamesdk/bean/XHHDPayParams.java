/*
 * One payment as the game asks for it: amount, product, role and server details, the game's
 * extension, and the order id the SDK's order request fills in. Serializable, since the order is
 * saved in preferences and read back by the pay-state callbacks.
 */
package com.talvirio.gamesdk.bean;

import java.io.Serializable;

public class XHHDPayParams implements Serializable {

    private static final long serialVersionUID = 1L;

    private String money;
    private String productName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String serverName;
    private String vip;
    private String extension;
    private String orderID;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
