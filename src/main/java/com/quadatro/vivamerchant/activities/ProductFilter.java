package com.quadatro.vivamerchant.activities;

import android.text.TextUtils;
import android.widget.Filter;

import com.quadatro.vivamerchant.models.Product;

import java.util.ArrayList;

/**
 * Implementation of a {@link Filter} that filters the products of a
 * {@link ProductsActivity.ProductAdapter} by name.
 */
public class ProductFilter extends Filter {
    // class members
    public final ProductsActivity.ProductAdapter adapter;

    /**
     * Prepares needed resources for local usage.
     * @param adapter the referenced {@link ProductsActivity.ProductAdapter} that handles these filters with reference
     *                to the original products list.
     */
    public ProductFilter(ProductsActivity.ProductAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    /**
     * Matching is a case-insensitive substring test on the product name. An empty query returns
     * the full list.
     */
    @Override
    public FilterResults performFiltering(CharSequence charSequence) {
        FilterResults filterResults = new FilterResults();
        ArrayList<Product> resultList = new ArrayList<>();

        // Apply filter to data list
        if (null != adapter.products) {
            if (!TextUtils.isEmpty(charSequence)) {
                String filterValue = charSequence.toString().toLowerCase();

                for (int i = 0; i < adapter.products.size(); i++) {
                    Product currProduct = adapter.products.get(i);
                    // toLowerCase uses the default locale on both the name and the query.
                    if (currProduct.getProductName().toLowerCase().contains(filterValue)) {
                        resultList.add(currProduct);
                    }
                }
            } else {
                // This is the original list instance, not a copy, so later filteredProducts is the
                // same object as products.
                resultList = adapter.products;
            }

            filterResults.values = resultList;
            filterResults.count = resultList.size();
        }

        return filterResults;
    }


    /**
     * With zero results, the adapter is invalidated instead of just being told its data changed.
     */
    @Override
    public void publishResults(CharSequence constraint, FilterResults filterResults) {
        // display filter results
        adapter.filteredProducts = (ArrayList<Product>) filterResults.values;

        // update adapter changes
        if (filterResults.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }
}
