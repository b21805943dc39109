/*
 * Reads the drawing list from the drawings.json asset into a static list and shows it as a
 * ListView whose rows carry each drawing's title and main image. A tap starts DrawingActivity with
 * the row's index. The index works as a key because the adapter is backed by that same list in
 * order, with no header rows.
 */
package bralerex.learnhowtodraw.lilcutegirls;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import bralerex.learnhowtodraw.utilities.GetSet;

/**
 * The home screen: lists the drawings of assets/drawings.json and opens a tapped one in
 * DrawingActivity.
 */
public class HomeFragment extends Fragment {

    /**
     * Public and static, so the list outlives this fragment; loadDrawings refills it each time the
     * view is created.
     */
    public static ArrayList<GetSet> inform = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadDrawings();

        ListView list = new ListView(getActivity());
        list.setAdapter(new ArrayAdapter<GetSet>(getActivity(), R.layout.homecell, R.id.txt_drawing, inform) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView reuses convertView and fills txt_drawing with the item's toString;
                // the code below then replaces that text with the title.
                View row = super.getView(position, convertView, parent);
                String mainImg = getItem(position).getMain_img();
                ImageView img = (ImageView) row.findViewById(R.id.img_main);
                // Drops the last four characters to get a drawable name, so a main_img of
                // "girl1.png" looks up the drawable girl1.
                img.setImageResource(getResources().getIdentifier(mainImg.substring(0, mainImg.length() - 4), "drawable", getActivity().getPackageName()));
                ((TextView) row.findViewById(R.id.txt_drawing)).setText(getItem(position).getTitle());
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DrawingActivity.class);
                // position is the index into inform, because the adapter shows that list in order.
                intent.putExtra("EXTRA_position", position);
                startActivity(intent);
            }
        });
        return list;
    }

    private void loadDrawings() {
        // Cleared first so that recreating the view does not append a second copy of every
        // drawing.
        inform.clear();
        try {
            InputStream in = getActivity().getAssets().open("drawings.json");
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            in.close();
            // Expects a JSON array of objects, each with title, main_img and a step_imgs array of
            // strings.
            JSONArray drawings = new JSONArray(new String(buffer, "UTF-8"));
            for (int i = 0; i < drawings.length(); i++) {
                JSONObject drawing = drawings.getJSONObject(i);
                JSONArray steps = drawing.getJSONArray("step_imgs");
                String[] stepImgs = new String[steps.length()];
                for (int k = 0; k < steps.length(); k++) {
                    stepImgs[k] = steps.getString(k);
                }
                inform.add(new GetSet(drawing.getString("title"), drawing.getString("main_img"), stepImgs));
            }
        } catch (IOException | JSONException e) {
            // Any read or parse failure, including a missing key, crashes the screen instead of
            // showing a partial list.
            throw new RuntimeException("Unable to read drawings.json", e);
        }
    }
}
