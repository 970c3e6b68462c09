package com.telrodex.shankephone.coffee.goodslist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * @描述：RecyclerView 通用 Adapter 基类
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter {
    private Context context;
    /**
     * Stays null after the no-arg constructor, and getItemCount then reports 0.
     */
    protected List<T> items;
    protected OnItemClickListener listener;
    public BaseListAdapter(Context context, List<T> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public BaseListAdapter() {
    }

    /**
     * 根据 Item 的类型获取其 ViewHolder
     * @param parent Item 的父控件 （Item 会加载到这个控件里面）
     * @param viewType Item 的类型
     * @return 返回 Item View Holder
     */
    public BaseViewHolder createBaseViewHolder (ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself; parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        return createItemViewHolder(view, viewType);
    }

    /**
     * 将数据绑定到 Item 的 ViewHolder 上
     * @param holder item 的 ViewHolder
     * @param position 位置
     */
    public void bindViewHolder (BaseViewHolder holder, int position) {
        // The tag is set after bind, so bind must not read it. Clicks read it as the row's
        // position.
        holder.bind(items.get(position), position);
        holder.itemView.setTag(position); // 标记在 ViewHolder 上，在 ViewHolder 使用
    }

    /**
     * 获取 Item 的类型
     * @param position Item 的位置
     * @return 类型值
     */
    @Override
    public int getItemViewType(int position) {
        // Single default type 0. Subclasses with several layouts override this together with
        // getLayoutId.
        return 0;
    }

    /**
     * 获取 Item 的总数
     * @return 当前 RecyclerView 的 Item 总数
     */
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, viewType);
    }

    /**
     * 获取 Item 的 ViewHolder
     * @param itemView item view
     * @param viewType item view type
     * @return item 的 view holder
     */
    protected abstract BaseViewHolder createItemViewHolder(View itemView, int viewType);

    protected abstract int getLayoutId(int viewType);

    /**
     * 自定义 Item 的 ViewHolder
     * @param <T> Item 的数据类型
     */
    public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

        protected OnItemClickListener listener;

        /**
         * Every row root gets a click handler, so listener must be non-null. The tag must already
         * hold an Integer, which bindViewHolder sets.
         */
        public BaseViewHolder(View root, int viewType, OnItemClickListener listener){
            super(root);
            this.listener = listener;
            // 设置监听
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseViewHolder.this.listener.onItemClick(v, (Integer) v.getTag());
                }
            });
        }

        /**
         * 绑定数据
         * @param position 位置
         */
        public abstract void bind(T item, int position);

    }
}
