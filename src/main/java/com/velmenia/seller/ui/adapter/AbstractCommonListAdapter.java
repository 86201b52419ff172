package com.velmenia.seller.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import androidx.core.content.ContextCompat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *      AbstractCommonListAdapter 适配器泛型，继承取代 BaseAdapter
 *
 */
public abstract class AbstractCommonListAdapter<T extends Serializable>  extends BaseAdapter {

    /**
     * Base for ListView adapters: getView inflates getItemResource() once per row, keeps a
     * ViewHolder in the view tag, and leaves binding to getItemView.
     */
    public Context context;
    /**
     * Starts empty, so the one-argument constructor gives getCount() of 0 rather than failing.
     */
    private List<T> data = new ArrayList<>();
    public final String TAG = getClass().getSimpleName();


    public AbstractCommonListAdapter(Context context) {
        this.context = context;
    }

    public AbstractCommonListAdapter(Context context, List<T> data) {
        this.context = context;
        // A null list becomes a new empty list. Otherwise the caller's list is kept as is, so
        // outside changes show up only after notifyDataSetChanged.
        this.data = (data == null ? new ArrayList<T>() : data);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        // Positions at or past the end give null instead of throwing. Negative positions still
        // throw.
        return position >= data.size() ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 返回数据源<br>
     * 方便子类需要引用数据源集合操作时使用
     *
     * @return 数据源集合 List<T>
     */
    public List<T> getData() {
        return this.data;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        // The tag is cast back to ViewHolder on reuse, so every row must come from the same
        // getItemResource() layout.
        if(view == null){
            view = View.inflate(context,getItemResource(), null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        return getItemView(i,view,viewHolder);
    }

    /**
     * <p>區別於getView，在此只操作用戶或要做的事:</p>
     * <ul>
     *     <ol>1.findviewByid</ol>
     *     <ol>2.赋值</ol>
     *     <ol>3.註冊跳轉事件</ol>
     *     <ol>......</ol>
     *</ul>
     */
    public abstract View getItemView(int position, View convertView, ViewHolder viewHolder);

    public abstract int getItemResource();


    /**
     * Adds the specified Collection at the end of the array.
     *
     * @param collection The Collection to add at the end of the array.
     */
    public void addAll(List<T> collection) {
        data.addAll(collection);
        notifyDataSetChanged();
    }


    public void remove(T object) {
        data.remove(object);
        notifyDataSetChanged();
    }

    public void remove(int index) {
        data.remove(index);
        notifyDataSetChanged();
    }

    /**
     * do replace the old data with others data
     *
     * @param list <T></T>
     */
   public  ListAdapter replaceAll(List<T> list) {
        // A null or empty list leaves the current data untouched, so this cannot clear the
        // adapter.
        if (null != list && !list.isEmpty()) {
            data.clear();
            data.addAll(list);
            notifyDataSetChanged();
        }

       return this;
    }

    public ListAdapter replace(int idx,T obj){
        // idx must be below the current size. Otherwise set throws before any refresh.
        data.set(idx,obj);
        notifyDataSetChanged();
        return this;
    }

    public void add(T obj) {
        data.add(obj);
        notifyDataSetChanged();
    }

    public void add(T obj,int index){
        data.add(index,obj);
        notifyDataSetChanged();
    }

    /**
     * use getString instead Context#getString
     * @param resId resource id
     * @return string
     */
    public String getString(int resId){
        // Without a context this gives an empty string. getColor and getDrawable have no such
        // guard.
        if(null != context) {
           return context.getString(resId);
        }
        return "";
    }
    /**
     * use getColor instead Context#getColor
     * @param resId resource id
     * @return color value
     */
    public int getColor(int resId) {
        return ContextCompat.getColor(context, resId);
    }

    /**
     * use getDrawable instead Context#getDrawable
     * @param resId resource id
     * @return drawable
     */
    public Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

}
