/*
 * Holds product identifier strings, one constant per product, for naming a product by id.
 */
package com.hj.app.combest.device.mqtt;

/**
 * 所有产品ID
 *
 */
public class ProductIds {
    public static final String MATTRESS_ONE_ID = "5dbb1e1024";  // 床垫
    public static final String ELECTRIC_BED_ID = "5dbb1e3024";  // 床：电动床
    public static final String MATTRESS_2024_ID = "5dbb1e2024";
    public static final String MATTRESS_2034_ID = "5dbb1e2034";
}
