/*
 * Base RecyclerView adapter that keeps two lists, sourceItems and items, each a separate ArrayList
 * copied from the caller's list, so later changes to the caller's list do not reach the adapter.
 * Subclasses bind rows from items, and setItems replaces both copies and then redraws the whole
 * list.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T>
extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public Context context;
	public List<T> sourceItems;
	public List<T> items;
	public LayoutInflater inflater;
	public ItemListener listener;

	public BaseListAdapter(Context context, List<T> items) {
		// A null argument yields two empty lists, so items is never null after construction.
		this.sourceItems = items!=null?(new ArrayList<>(items)):(new ArrayList<T>());
		this.items = items!=null?(new ArrayList<>(items)):(new ArrayList<T>());
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		return !AppUtils.isEmptyList(items)?items.size():0;
	}
	
	public void clear() {
		if(sourceItems!=null) {
			sourceItems.clear();
		}
		items.clear();
	}

	public void setItems(List<T> newItems) {
		this.sourceItems = newItems!=null?(new ArrayList<>(newItems)):(new ArrayList<T>());
		this.items = newItems!=null?(new ArrayList<>(newItems)):(new ArrayList<T>());
		notifyDataSetChanged();
	}

}
