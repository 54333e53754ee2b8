/*
 * Narrows the providers adapter's list with a case-insensitive substring match on the provider
 * name. performFiltering builds the result from adapter.providers. publishResults then puts it
 * into adapter.filteredProviders, which getCount, getItem and getView read.
 */
package com.quadatro.vivamerchant.activities;

import android.text.TextUtils;
import android.widget.Filter;

import com.quadatro.vivamerchant.models.Provider;

import java.util.ArrayList;

public class ProviderFilter extends Filter {
    public final ProvidersActivity.ProviderAdapter adapter;

    public ProviderFilter(ProvidersActivity.ProviderAdapter adapter) {
        super();

        this.adapter = adapter;
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();

        ArrayList<Provider> filteredProviders = new ArrayList<>();

        if (adapter.providers != null) {
            // An empty or null query returns the full list object itself, not a copy, so clearing
            // the search brings back every provider.
            if (!TextUtils.isEmpty(constraint)) {
                // Both the query and the name are lowercased, so the query "ab" matches a provider
                // named "Cab" or "ABC".
                constraint = constraint.toString().toLowerCase();

                for (int i = 0; i < adapter.providers.size(); i++) {
                    Provider provider = adapter.providers.get(i);
                    final String providerName = provider.getProviderName().toLowerCase();

                    if (providerName.contains(constraint)) {
                        filteredProviders.add(provider);
                    }
                }
            }
            else {
                filteredProviders = adapter.providers;
            }

            filterResults.values = filteredProviders;
            filterResults.count = filteredProviders.size();
        }

        return filterResults;
    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults filterResults) {
        adapter.filteredProviders = (ArrayList<Provider>) filterResults.values;

        // An empty result invalidates the data set instead of only reporting a change.
        if (filterResults.count > 0) {
            adapter.notifyDataSetChanged();
        }
        else {
            adapter.notifyDataSetInvalidated();
        }
    }
}
