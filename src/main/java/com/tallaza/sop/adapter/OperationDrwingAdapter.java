package com.tallaza.sop.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallaza.sop.R;
import com.tallaza.sop.Tips;

import java.util.ArrayList;

/**
 * ListView adapter for Tips rows. An empty list still yields one "No Data" row.
 */
public class OperationDrwingAdapter extends BaseAdapter{

    private Activity activity;
    private ArrayList<Tips> data;
    private static LayoutInflater inflater=null;
    public Resources res;
    Tips tempValues=null;
    int index = 0;
    int loader = R.drawable.ic_launcher;

    /*************  OperationDrwingAdapter Constructor *****************/
    public OperationDrwingAdapter(Activity a, ArrayList<Tips> d) {

        /********** Take passed values **********/
        activity = a;
        data=d;

        /***********  Layout inflater to inflate the row layout **********************/
        inflater = ( LayoutInflater )activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /******** Size of the passed list, or 1 to show the "No Data" row ************/
    public int getCount() {

        if(data.size()<=0)
            return 1;
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the position, not the Tips item; callers needing the item must read it from the
        // list.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /********* Create a holder Class to contain inflated xml file elements *********/
    public static class ViewHolder{

        public TextView cat;
        public TextView sno;
        public TextView id;
        public ImageView image;

    }

    /****** Depends upon data size called for each row , Create each ListView row *****/
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        ViewHolder holder;

        if(convertView==null){

            /****** Inflate adapter_operation_drawing.xml file for each row *******/
            vi = inflater.inflate(R.layout.adapter_operation_drawing, parent, false);

            /****** View Holder Object to contain adapter_operation_drawing.xml file elements ******/

            holder = new ViewHolder();
            holder.id = (TextView) vi.findViewById(R.id.texter);
            holder.cat = (TextView) vi.findViewById(R.id.textView1);
            holder.sno = (TextView) vi.findViewById(R.id.textView2);
            /************  Store holder in the view's tag ************/
            vi.setTag( holder );
        }
        else
            holder=(ViewHolder)vi.getTag();

        // Must mirror getCount. With an empty list, position 0 is the placeholder row, and
        // data.get would throw.
        if(data.size()<=0)
        {
            holder.cat.setText("No Data");
        }
        else
        {
            /***** Get each Model object from Arraylist ********/
            tempValues = data.get( position );

            /************  Set Model values in Holder elements ***********/
            holder.id.setText(Integer.toString(tempValues.getId()));
            holder.cat.setText(tempValues.getSubject());
            // One-based serial number: position 0 shows " 1.".
            holder.sno.setText(" "+(position+1)+".");

        }
        return vi;
    }
}
