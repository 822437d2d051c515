/*
 * Supplies grid cells for a list of member maps. Each cell shows the map's iconresid image and
 * content text, with an optional delete mark, and an optional add-button cell can also appear. The
 * list comes from setListMap and is used directly, so addMember and deleteMember change the
 * caller's own list, and getCount reports 0 until a list is set. When the add button is enabled,
 * the last position is drawn as the add cell and its map is not shown. setIsShowDelete refreshes
 * the grid so that each reused normal cell picks up the current delete flag.
 */
package com.drarivel.zwtzflib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class GridAdapter extends BaseAdapter {
    public List<Map<String, Object>> glist;
    public Context mContext;

    /**
     * View type values must lie between 0 and getViewTypeCount minus 1, which these two do.
     */
    final int TYPE_NORMALITEM = 0;
    final int TYPE_ADDITEM = 1;
    public boolean isShowDelete = false;

    public boolean mEnableAddBtn = true;  //是否开启“添加”按钮
    public GridAdapter(Context context){
        mContext = context;
    }

    /**
     * This also changes the number of view types the adapter reports.
     */
    public void setEnableAddBtn( boolean enable ){
        mEnableAddBtn = enable;
    }

    public List<Map<String, Object>> getListMap()
    {
        return glist;
    }
    public void addMember(Map<String, Object> map)
    {
        glist.add(map);
    }

    /**
     * The maps are appended in order; like the single-map version, this needs setListMap to have
     * been called first.
     */
    public void addMember(List<Map<String, Object>> listmap)
    {
        for(int i=0;i<listmap.size();i++)
        {
            Map<String, Object> map= listmap.get(i);
            glist.add(map);
        }
    }
    /**
     * Joins the id values with semicolons; ids "a" and "b" give "a;b", and an empty list gives an
     * empty string.
     */
    public String getMemberStrArray()
    {
        String data = "";
        for(int i=0;i<glist.size();i++)
        {
            String acount = (String) glist.get(i).get("id");
            if(data.length()==0)
                data = acount;
            else
                data = data+";"+acount;
        }
        return data;
    }
    /**
     * Removes only the first map whose id equals uid; uid must not be null.
     */
    public void deleteMember(String uid)
    {
        for(int i=0;i<glist.size();i++)
        {
            String acount = (String) glist.get(i).get("id");
            if(uid.equals(acount))
            {
                glist.remove(i);
                break;
            }
        }
    }

    public void setListMap(List<Map<String, Object>> list)
    {
        glist = list;
    }

    @Override
    public int getCount() {
        // No extra slot is added for the add button; that cell takes the last list position.
        return glist == null ? 0 : glist.size();
    }

    @Override
    public int getItemViewType(int position){
        // the last position is the "add" button when it is enabled
        if (mEnableAddBtn && getCount() == position + 1){
            // Example: with three maps and the button enabled, positions 0 and 1 are member cells
            // and position 2 is the add cell.
            return TYPE_ADDITEM;
        }else{
            return TYPE_NORMALITEM;
        }
    }

    @Override
    public int getViewTypeCount() {

        // Must cover every value getItemViewType can return, so it is 1 when no add cell exists.
        return mEnableAddBtn? 2 : 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the map at the position, including the one hidden behind the add cell.
        return glist == null ? null : glist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        int itemType = getItemViewType(position);
        viewHolder_normal holder_normal = null;
        // A new view is inflated for each type and its holder is stored as the view's tag for
        // later reuse.
        if (view == null){
            switch(itemType){
                case TYPE_NORMALITEM: {
                    holder_normal = new viewHolder_normal();
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_membergrid, null);
                    holder_normal.img = (ImageView) view.findViewById(R.id.icon);
                    holder_normal.delimg = (ImageView) view.findViewById(R.id.delete_markView);
                    holder_normal.info = (TextView) view.findViewById(R.id.text);
                    holder_normal.isShowDelete = isShowDelete;
                    view.setTag(holder_normal);
                    break;
                }
                case TYPE_ADDITEM: {
                    viewHolder_additem holder_add = new viewHolder_additem();
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_memberadd, null);
                    holder_add.img = (ImageView) view.findViewById(R.id.addicon);
                    view.setTag(holder_add);
                    break;
                }
            }
        }else{
            // The grid reuses views by view type, so the tag here is the holder type that matches
            // itemType.
            switch(itemType){
                case TYPE_NORMALITEM: {
                    holder_normal = (viewHolder_normal) view.getTag();
                    holder_normal.isShowDelete = isShowDelete;
                    break;
                }
                case TYPE_ADDITEM: {
                    viewHolder_additem holder_add = (viewHolder_additem) view.getTag();
                    break;
                }

            }
        }
        switch(itemType) {
            case TYPE_NORMALITEM:
                Map<String, Object> map = glist.get(position);
                // iconresid must be a decimal string holding a drawable resource id; any other
                // value makes parseInt throw.
                holder_normal.img.setImageResource( Integer.parseInt( (String)map.get("iconresid")  ));
                holder_normal.info.setText( (String)map.get("content") );
                // GONE rather than INVISIBLE, so a hidden mark takes no space in the layout.
                holder_normal.delimg.setVisibility(holder_normal.isShowDelete?View.VISIBLE:View.GONE );
                break;
            case TYPE_ADDITEM:
                break;
        }
        return view;
    }


    public void setIsShowDelete(boolean isShowDelete)
    {
        this.isShowDelete = isShowDelete;
        // Forces every visible cell to redraw so that it shows the new delete flag.
        notifyDataSetChanged();
    }

    /**
     * 正常item的容器
     * */
    class viewHolder_normal {
        public int layoutID;
        public ImageView img;
        public ImageView delimg;
        public TextView info;
        /**
         * Copied from the adapter on every getView call, so it always matches the adapter's
         * current setting when the cell is drawn.
         */
        public boolean isShowDelete ;

    }
    /**
     * 添加按钮item容器
     */
    class viewHolder_additem{
        public int layoutID;
        public ImageView img;
        public TextView info;
    }
}
