package com.lanvora.shelathamas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class CustomList extends ArrayAdapter<String> {
	 private final Context context;


     private final String[] shelaname;
     private final String[] shelaby;
     private final String[] shelatime;



     public CustomList(Context context, 
    		 String[] shelaname, String[] shelaby, String[] shelatime
			) {
		// Only shelaname backs the adapter, so the row count is shelaname.length and the other two
		// arrays are read by position alone.
		super(context, R.layout.list_row, shelaname);

		 this.context = context;
			this.shelaname = shelaname;
			this.shelaby= shelaby;
			this.shelatime= shelatime;
			
			 
	}

  /**
   * A new row is inflated on every call; convertView is never reused.
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
		// Get the layout inflater
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService
		      (Context.LAYOUT_INFLATER_SERVICE);

		// Inflate the row layout (list_row.xml) into defined Views
		View rowView = inflater.inflate(R.layout.list_row, parent, false);	
		// Get the view components by id    
		TextView textView1 = (TextView) rowView.findViewById(R.id.txt_hala);
		TextView textView2 = (TextView) rowView.findViewById(R.id.txtShelaBy);
		TextView textView3 = (TextView) rowView.findViewById(R.id.text_time);


		// Get the texts for this row

		String name = shelaname[position];
		// shelaby and shelatime need at least as many entries as shelaname, otherwise this throws
		// ArrayIndexOutOfBoundsException.
		String by = shelaby[position];
		String timing = shelatime[position];

		// Set the texts to the TextViews
		textView1.setText(name);
		textView2.setText(by);
		textView3.setText(timing);

       // Return rootView layout for each ListView row
       return rowView;
   }

}
