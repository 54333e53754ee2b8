/*
 * Simple XML mapping of a ProductFeatures element that holds a feature id and a product id.
 * Unknown child elements are ignored, and both elements are optional, so each defaults to 0 when
 * missing.
 */
package com.quadatro.vivamerchant.models;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="ProductFeatures",strict=false)
public class JawalProductFeatures {

    @Element(name="featureId",required=false)
    private int featureId;

    @Element(name="productId",required=false)
    private long productId;

    public int getFeatureId() {
        return featureId;
    }

    public long getProductId() {
        return productId;
    }

    public void setFeatureId(int featureId) {
        this.featureId = featureId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }


}
