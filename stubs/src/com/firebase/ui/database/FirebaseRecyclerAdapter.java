// Stand-in for FirebaseUI's com.firebase.ui.database.FirebaseRecyclerAdapter (2.x API): reads the
// node of the given reference once, in the background, and adds its children as rows in key order
// (as the database orders them), one insert each, on the main looper, until cleanup() stops
// listening. Each row's model object gets its String fields from the child's JSON by name.
package com.firebase.ui.database;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DatabaseReference;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

	private static final String TAG = "FirebaseRecyclerAdapter";

	private final Class<T> modelClass;
	private final int modelLayout;
	private final Class<VH> viewHolderClass;
	private final List<T> models = new ArrayList<T>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean listening = true;

	public FirebaseRecyclerAdapter(Class<T> modelClass, int modelLayout, Class<VH> viewHolderClass, final DatabaseReference ref) {
		this.modelClass = modelClass;
		this.modelLayout = modelLayout;
		this.viewHolderClass = viewHolderClass;
		new Thread(new Runnable() {
			@Override
			public void run() {
				load(ref);
			}
		}, TAG).start();
	}

	private void load(DatabaseReference ref) {
		final List<T> rows = new ArrayList<T>();
		try {
			Object node = ref.readValue();
			for (JSONObject child : children(node)) {
				rows.add(toModel(child));
			}
		} catch (Exception e) {
			Log.e(TAG, "---- load " + ref, e);
		}
		Log.d(TAG, "---- load " + ref + " rows: " + rows.size());
		for (final T row : rows) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!listening) {
						return;
					}
					models.add(row);
					notifyItemInserted(models.size() - 1);
				}
			});
		}
	}

	// The node's children ordered by key, as the database orders text keys.
	private static List<JSONObject> children(Object node) {
		List<JSONObject> result = new ArrayList<JSONObject>();
		if (node instanceof JSONObject) {
			JSONObject object = (JSONObject) node;
			List<String> keys = new ArrayList<String>();
			for (Iterator<String> it = object.keys(); it.hasNext(); ) {
				keys.add(it.next());
			}
			Collections.sort(keys);
			for (String key : keys) {
				if (object.optJSONObject(key) != null) result.add(object.optJSONObject(key));
			}
		}
		return result;
	}

	// The model's String fields take the child's values of the same name.
	private T toModel(JSONObject json) throws Exception {
		T model = modelClass.getDeclaredConstructor().newInstance();
		for (Field field : modelClass.getDeclaredFields()) {
			String name = field.getName();
			if (field.getType() == String.class && !Modifier.isStatic(field.getModifiers()) && json.has(name) && !json.isNull(name)) {
				field.setAccessible(true);
				field.set(model, json.get(name).toString());
			}
		}
		return model;
	}

	@Override
	public VH onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(modelLayout, parent, false);
		try {
			return viewHolderClass.getConstructor(View.class).newInstance(view);
		} catch (Exception e) {
			throw new RuntimeException("View holder " + viewHolderClass.getName() + " needs a public (View) constructor", e);
		}
	}

	@Override
	public void onBindViewHolder(VH viewHolder, int position) {
		populateViewHolder(viewHolder, getItem(position), position);
	}

	@Override
	public int getItemCount() {
		return models.size();
	}

	public T getItem(int position) {
		return models.get(position);
	}

	public void cleanup() {
		listening = false;
	}

	protected abstract void populateViewHolder(VH viewHolder, T model, int position);
}
