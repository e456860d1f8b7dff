/*
 * Builds a vertical menu from a menu XML resource named by styled attributes, either as rows added
 * straight to this layout or as a GridView filled through an adapter. initView reads the
 * attributes and then starts one of the two loaders. Both loaders subscribe to getListObservable,
 * which inflates the menu on an I/O thread and hands a copied item list to the main thread.
 * Clicks, and the end of the list loader, are reported through Callbacks. In list mode, itemList
 * maps each menu id to its row's views for findViewByTextView.
 */
package com.obbemex.houseads2.ui.common;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obbemex.houseads2.R;
import com.obbemex.houseads2.utils.content.AttributesUtils;
import com.obbemex.houseads2.utils.content.menu.ActionMenu;
import com.obbemex.houseads2.utils.content.menu.ActionMenuItem;
import com.obbemex.houseads2.utils.content.res.SizeConversionUtils;
import com.obbemex.houseads2.utils.view.TypeFaceUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HandyMenuView extends LinearLayout {

    /**
     * Values of the hmv_theme attribute; initView compares against THEME_LIGHT only, so any value
     * other than 0 selects the dark style.
     */
    public static int THEME_LIGHT = 0;

    public static int THEME_DARK = 1;
    private int mTheme;

    private int mMenuRes;

    private Typeface mDefaultTypeface;
    private LayoutInflater mInflater;

    private Callbacks mCallbacks;

    private List<Item> itemList = new ArrayList<>();

    private boolean mUseGrid;


    /**
     * Resource id of the grid cell background, or -1 when the attribute is unset; only the grid
     * adapter applies it.
     */
    private int mItemBackground;

    /**
     * mTextColor is applied in both list and grid mode, while mTextSize, already in pixels, is
     * applied only by the grid adapter.
     */
    private int mTextColor;
    private int mTextSize;

    /**
     * OnClick receives the clicked row or cell and that item's menu id; onCompleted is called only
     * from load(), never by the grid loader.
     */
    public interface Callbacks {
        void onCompleted();
        void OnClick(View view, int itemId);
    }

    /**
     * Links a menu item id to the title and icon views of its row, so a caller can change a row
     * after it has been loaded.
     */
    public class Item {
        public TextView tv;
        public ImageView iv;
        public int id;
    }

    public HandyMenuView(Context context) {
        super(context);
        initView(context, null);
    }

    public HandyMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public HandyMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public HandyMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * Every attribute is read before loading starts because the loaders use mMenuRes, the colors
     * and the typeface; the TypedArray is recycled in finally even if a lookup throws.
     */
    public void initView(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        mInflater = LayoutInflater.from(context);

        // Fallback typeface, replaced below only when hmv_typeface is given.
        mDefaultTypeface = TypeFaceUtils.get(context, "Roboto-Light");

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.HandyMenuView,
                0, 0);
        try {
            mTheme = a.getInt(R.styleable.HandyMenuView_hmv_theme, THEME_LIGHT);

            // The chosen light or dark style wraps the context so the theme-level text color and
            // typeface resolve against that style rather than the host theme.
            Context tmpCtx = new ContextThemeWrapper(context, mTheme == THEME_LIGHT ? R.style.theme_light : R.style.theme_dark);

            mItemBackground = a.getResourceId(R.styleable.HandyMenuView_hmv_itemBackground, -1);

            mMenuRes = a.getResourceId(R.styleable.HandyMenuView_hmv_menu, -1);

            String typeface = a.getString(R.styleable.HandyMenuView_hmv_typeface);
            if (typeface != null) {
                mDefaultTypeface = TypeFaceUtils.get(tmpCtx, typeface);
            }

            // Color precedence: an explicit hmv_textColor on the view wins, then hmv_textColor
            // from the chosen style, then white.
            mTextColor = AttributesUtils.resolveColor(tmpCtx, R.attr.hmv_textColor, getResources().getColor(android.R.color.white));
            mTextColor = a.getColor(R.styleable.HandyMenuView_hmv_textColor, mTextColor);

            mTextSize = a.getDimensionPixelSize(R.styleable.HandyMenuView_hmv_textSize, SizeConversionUtils.spToPx(getContext(),14));

            mUseGrid = a.getBoolean(R.styleable.HandyMenuView_hmv_useGrid, false);
        } finally {
            a.recycle();
        }

        // Loading starts from the constructor, so the menu fills in with no further call; its
        // contents arrive later on the main thread.
        if (!mUseGrid) {
            load();
        } else {
            loadToGrid();
        }
    }

    /**
     * The GridView is added at once but gets its adapter only when the list arrives, so until then
     * it has nothing to click.
     */
    public void loadToGrid() {
        final GridView gridView = new GridView(getContext());
        gridView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, GridView.LayoutParams.MATCH_PARENT));
        addView(gridView);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns MyAdapter.getItem, so the id comes from the menu item
                // itself; the adapter's getItemId is always 0 and is not consulted.
                ActionMenuItem item = (ActionMenuItem) parent.getItemAtPosition(position);
                if (item != null && mCallbacks != null) {
                    mCallbacks.OnClick(view, item.getItemId());
                }
            }
        });

        getListObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ActionMenuItem>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(final List<ActionMenuItem> actionMenuItems) {
                // getListObservable emits one list per subscription, so each loadToGrid call
                // builds exactly one adapter.
                MyAdapter myAdapter = new MyAdapter(getContext(), actionMenuItems);
                gridView.setAdapter(myAdapter);
            }
        });


    }

    /**
     * Resets itemList, then flattens the list so each item becomes one row, added in menu order.
     * onCompleted fires after the last row is added, or after a failure with the rows so far.
     */
    public void load() {
        // Replaced before subscribing so findViewByTextView sees only rows from this load.
        itemList = new ArrayList<>();

        getListObservable()
                .flatMap(new Func1<List<ActionMenuItem>, Observable<ActionMenuItem>>() {
                    @Override
                    public Observable<ActionMenuItem> call(List<ActionMenuItem> actionMenuItems) {
                        return Observable.from(actionMenuItems);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<ActionMenuItem>() {
            @Override
            public void onCompleted() {
                if (mCallbacks != null) {
                    mCallbacks.onCompleted();
                }
            }

            @Override
            public void onError(Throwable e) {
                // The menu ends here too, so a caller waiting for it is still told.
                if (mCallbacks != null) {
                    mCallbacks.onCompleted();
                }
            }

            @Override
            public void onNext(final ActionMenuItem item) {
                // Inflated against this view for its layout params but not attached, then added
                // explicitly at the end of onNext.
                LinearLayout llItem = (LinearLayout) mInflater.inflate(R.layout.ha_menu_row, HandyMenuView.this, false);

                TextView tv = (TextView) llItem.findViewById(R.id.item_name);
                tv.setTypeface(mDefaultTypeface);
                tv.setTextColor(mTextColor);
                ImageView iv = (ImageView) llItem.findViewById(R.id.icon);

                tv.setText(item.getTitle());
                iv.setImageDrawable(item.getIcon());
                // SRC_ATOP paints black only where the icon has pixels, so every icon shows as a
                // black silhouette whatever its own colors.
                iv.setColorFilter(ContextCompat.getColor(getContext(), android.R.color.black)
                        , PorterDuff.Mode.SRC_ATOP);

                llItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mCallbacks != null) {
                            // Each row captures its own item, so it reports its own menu id;
                            // mCallbacks is read at click time, so callbacks set after loading
                            // still receive clicks.
                            mCallbacks.OnClick(view, item.getItemId());
                        }
                    }
                });

                Item i = new Item();
                i.id = item.getItemId();
                i.tv = tv;
                i.iv = iv;
                itemList.add(i);
                addView(llItem);
            }
        });
    }

    /**
     * Linear search returning the first row whose menu id matches, or null if none does; itemList
     * is filled only by load(), so in grid mode this returns null unless load() has also run.
     */
    public TextView findViewByTextView(int id) {
        for (Item item : itemList) {
            if (item.id == id) {
                return item.tv;
            }
        }
        return null;
    }

    /**
     * Cold observable: every subscription inflates mMenuRes again. Any failure, including an unset
     * menu, goes to onError, which the grid ignores and load() reports as completion.
     */
    private Observable<List<ActionMenuItem>> getListObservable() {
        return Observable.create(new Observable.OnSubscribe<List<ActionMenuItem>>() {
            @Override
            public void call(Subscriber<? super List<ActionMenuItem>> subscriber) {
                try {
                    // A fresh ActionMenu is inflated on every subscription, and each item's id,
                    // order, title and icon are copied into a new ActionMenuItem.
                    ActionMenu actionMenu = new ActionMenu(getContext());
                    MenuInflater menuInflater = new MenuInflater(getContext());
                    menuInflater.inflate(mMenuRes, actionMenu);
                    ActionMenuItem actionMenuItem;
                    List<ActionMenuItem> list = new ArrayList<>();
                    for (int i = 0; i < actionMenu.size(); i++) {
                        MenuItem item = actionMenu.getItem(i);
                        actionMenuItem = new ActionMenuItem(getContext(), 0, item.getItemId(), 0, item.getOrder(), item.getTitle());
                        actionMenuItem.setIcon(item.getIcon());
                        list.add(actionMenuItem);
                    }

                    // The whole list is emitted once and then completion follows; an exception
                    // anywhere in inflating or copying skips both and goes to onError instead.
                    subscriber.onNext(list);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Passing null silences clicks and completion, since every use of mCallbacks checks for null
     * first.
     */
    public void setCallbacks(Callbacks cb) {
        mCallbacks = cb;
    }


    /**
     * Keeps the cell's title view in the cell's tag so recycled cells skip findViewById.
     */
    public static class ViewHolder {
        TextView text;

        public ViewHolder(View view) {
            text = (TextView) view.findViewById(R.id.item_name);
        }
    }
    /**
     * Adapter over the emitted list, which it holds by reference rather than copying.
     */
    public class MyAdapter extends BaseAdapter {
        private final Resources res;
        private List<ActionMenuItem> appList;
        private LayoutInflater mInflater;

        public MyAdapter(Context ctx, List<ActionMenuItem> appList) {
            this.appList = appList;
            mInflater = LayoutInflater.from(ctx);
            res = ctx.getResources();
        }

        @Override
        public int getCount() {
            return appList.size();
        }

        @Override
        public ActionMenuItem getItem(int position) {
            return appList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                view = mInflater.inflate(R.layout.ha_grid_menu_row, parent, false);

                holder = new ViewHolder(view);
                // Typeface, color and size are set only on freshly inflated views because a
                // recycled view keeps them; the title differs per position and is set every time.
                holder.text.setTypeface(mDefaultTypeface);
                holder.text.setTextColor(mTextColor);
                // Pixel units are used because mTextSize already holds a converted pixel value
                // from getDimensionPixelSize or spToPx.
                holder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            ActionMenuItem item = getItem(position);

            // Set the item title
            holder.text.setText(item.getTitle());

            // -1 means the attribute was unset, so cells keep the layout's own background; a set
            // background is reapplied to recycled cells as well.
            if (mItemBackground != -1) {
                view.setBackgroundResource(mItemBackground);
            }

            return view;
        }
    }

}
