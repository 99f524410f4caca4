/*
 * Mutable bean the game fills to start a payment. It holds the game's own order id, the product
 * fields, price, currency, an ext string and an optional role. toString prints only the order id,
 * product id, price and currency, and leaves out the name, description, ext and role.
 */
package com.zenrotor.gamesdk.model;

/**
 * 游戏发起支付的参数
 */
public class CustomPayParam {
    private String cp_order_id;
    private String product_id;
    private String product_name;
    private String product_desc;
    /**
     * A float, so a price such as 6.3 is held only approximately, although toString still prints
     * it as 6.3.
     */
    private float product_price;
    private String currency;
    /**
     * Free-form string stored exactly as given.
     */
    private String ext;
    /**
     * Nothing in this class requires a role, so it may be null.
     */
    private RoleInfo role;

    public String getCp_order_id() {
        return cp_order_id;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public float getProduct_price() {
        return product_price;
    }

    public void setProduct_price(float product_price) {
        this.product_price = product_price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public RoleInfo getRole() {
        return role;
    }

    public void setRole(RoleInfo role) {
        this.role = role;
    }

    @Override
    public String toString() {
        return "CustomPayParam{cp_order_id=" + cp_order_id + ", product_id=" + product_id
                + ", product_price=" + product_price + ", currency=" + currency + "}";
    }
}
