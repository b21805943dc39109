/*
 * Supplies rows for a navigation drawer list: each position pairs a label with an icon taken from
 * two parallel arrays, and each row view is inflated once from a layout and reused when the list
 * hands it back.
 */
package bralerex.learnhowtodraw.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bralerex.learnhowtodraw.lilcutegirls.R;

public class DrawerAdapter extends BaseAdapter {

	private Context activity;
	private LayoutInflater inflater = null;
	public static String[] arr = { "Home", "My Work", "Favorites","About Us","Privacy Policy", "Share App", "Rate App", "Exit App"};
	/**
	 * Must keep the same order and length as arr, since getView indexes both by position while
	 * getCount uses only arr's length.
	 */
	int[] imgArr = { R.drawable.icon_home, R.drawable.icon_mywork, R.drawable.icon_fav ,R.drawable.icon_aboutus,R.drawable.icon_privacypolicy, R.drawable.icon_shareapp, R.drawable.icon_rateapp, R.drawable.icon_exitapp};

	public DrawerAdapter(Context c) {
		this.activity = c;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return arr.length;
	}

	/**
	 * Returns the position itself rather than the label, so callers get an Integer.
	 */
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.drawercell, null);

		}

		// The typeface is loaded from assets on every call, including for reused rows.
		Typeface font_gametitle = Typeface.createFromAsset(
				activity.getAssets(), "font/junegull.ttf");

		TextView txtDrawer = (TextView) convertView
				.findViewById(R.id.txtDrawer);

		ImageView img = (ImageView) convertView.findViewById(R.id.imageView);

		img.setImageResource(imgArr[position]);

		txtDrawer.setText(arr[position]);
		txtDrawer.setTypeface(font_gametitle);

		return convertView;
	}

}
