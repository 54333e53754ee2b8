/*
 * Links a product id to a feature id. Both are primitives, so an unset instance reads as 0 and 0.
 */
package com.quadatro.vivamerchant.models;

public class ProductFeature {

    private long ProductId;
    private int FeatureId;

    public int getFeatureId() {
        return FeatureId;
    }

    public long getProductId() {
        return ProductId;
    }

    public void setFeatureId(int featureId) {
        FeatureId = featureId;
    }

    public void setProductId(long productId) {
        ProductId = productId;
    }
}
