/*
 * Shows one drawing lesson from HomeFragment.inform, step by step, with a DrawingView layered over
 * the lesson image so the user can trace, erase, pick colours and change the brush size. The
 * lesson index arrives as an intent extra; SetData loads the current step image into loadimage
 * through Glide, and the previous and next buttons move stepIndex. While the move or zoom tool is
 * active, onTouch pans, pinch-scales and rotates loadimage through a shared Matrix, and imgCount
 * decides which of the two layers is visible. Favourites are read from and written to the tattoo
 * table through DBAdapter, keyed by position. A first-run tour dims the screen around each
 * control, advancing through followStep and recording completion in SharedPreferences; favourite,
 * save, share and delete taps can also request interstitial ads.
 */
package bralerex.learnhowtodraw.lilcutegirls;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.onegravity.colorpicker.ColorPickerDialog;
import com.onegravity.colorpicker.ColorPickerListener;
import com.onegravity.colorpicker.SetColorPickerListenerEvent;
import com.sdsmdg.harjot.crollerTest.Croller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

import bralerex.learnhowtodraw.utilities.DBAdapter;
import bralerex.learnhowtodraw.utilities.Favgetset;
import bralerex.learnhowtodraw.utilities.GetSet;
import bralerex.learnhowtodraw.utilities.MyApplication;

/**
 * Registers itself as loadimage's touch listener for the move and zoom tools and as the colour
 * picker's listener, so onTouch, onColorChanged and onDialogClosing all run on this activity's
 * state.
 */
public class DrawingActivity extends AppCompatActivity implements View.OnTouchListener, ColorPickerListener{

    int addcount=0;
    private AdView adView;
    private InterstitialAd interstitialAd;
    RelativeLayout btn_menu, rl_close, rl_next_previous, rl_delete, rl_save, rl_share, rl_slider,rl_hide_img,rl_tap,rl_follow,rl_favorite;
    LinearLayout ll_sidemenu, ll_menu;
    String appName,strMenu,strImgName,strImgDesc,strSkip;
    /**
     * Croller dial whose progress becomes the brush size, through the listener that btn_size
     * installs.
     */
    Croller npicker;

    RelativeLayout main_frame;
    /**
     * sideMenuState tracks the side menu and toolbarState the toolbar under img_menu, each 1 when
     * closed and 2 when open. favouriteState is 1 not stored, 2 stored, set by Favourites.
     */
    int sideMenuState = 1, toolbarState = 1 ,favouriteState=1;
    /**
     * position indexes HomeFragment.inform and the tattoo table's position column. imgCount cycles
     * 0, 1, -1, 0 on each rl_hide_img tap: 0 shows both layers, 1 only the drawing, -1 only the
     * lesson image, and every tool button branches on it to keep that layer choice. followStep is
     * the tour step: 2 to 7 walk the tools, 8 to 13 the side menu, and at 1 the next img_follow
     * tap hides the overlay.
     */
    int position , imgCount=0, followStep=1;
    /**
     * File names of the current lesson's step images, filled by SetData and indexed by stepIndex.
     */
    String[] names;

    TextView txt_select,txt_select_desc, txt_title, txt_delete, txt_save, txt_favorite, txt_share,txt_hide,txt_close,txt_skip,txt_step_count,txt_steps;
    ImageView img_select_change,img_select_favorite;
    ImageView btn_back, btn_fav, img_save, img_share, img_delete, img_menu,
            btn_size, btn_rubber, btn_chooseColor, btn_brush, btn_move, btn_zoom, btn_undo, btn_redo, btn_next, btn_previous,
            gridbackg,loadimage,img_close,img_change,img_follow;

    SharedPreferences sharedpreferences;
    /**
     * Assigned the same list object as HomeFragment.inform in onCreate, so datapage and
     * HomeFragment.inform always index the same lessons.
     */
    ArrayList<GetSet> datapage;
    /**
     * Favgetset rows read back from the tattoo table; Favourites clears and refills it, and its
     * onPostExecute sets favouriteState from whether the list is empty.
     */
    ArrayList<Favgetset> informFav;

    private DrawingView drawView;
    ImageView img_favorite,img_point;
    /**
     * number and brushhsize both take the dial's latest progress; lastbrushsize copies it before
     * it is converted for the preview dot and handed to DrawingView.
     */
    Integer number = 5;
    Integer brushhsize = 1;
    Integer lastbrushsize;

    Typeface typeface,junegull_font,typ_georgia;

    private static final String TAG = "DrawingActivity";

    /**
     * matrix is the live transform that onTouch applies to loadimage; savedMatrix is the snapshot
     * taken when a finger goes down. Every ACTION_MOVE rebuilds matrix from the snapshot, so a
     * gesture's movement is measured from its start and does not pile up across events.
     */
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * Set to DRAG by btn_move or ZOOM by btn_zoom and reset to NONE when any finger lifts, so
     * after one gesture the image ignores further moves until a tool button is tapped again.
     */
    private int mode = NONE;

    /**
     * start is the first finger's position for drag offsets and mid the centre between two fingers
     * for scaling; oldDist is the finger spacing when the second finger went down, used as the
     * divisor of the scale ratio.
     */
    private PointF start = new PointF();
    private PointF mid = new PointF();
    private float oldDist = 1f;
    /**
     * oldRot and newRot are angles in degrees of the line from pointer 1 to pointer 0. lastEvent
     * is non-null only from a second finger going down until any finger lifts, and rotation is
     * applied only while it is set.
     */
    private float oldRot = 0f;
    private float newRot = 0f;
    private float[] lastEvent = null;

    /**
     * mDialogId holds the id returned by ColorPickerDialog.show(), or -1 while no picker is open.
     * It is saved across recreation so onCreate can re-register this activity with the still-open
     * dialog. mBackgroundColor is the current paint colour and also the colour the next picker
     * opens with.
     */
    private int mDialogId = -1;
    static final private String mDialogIdStr = "mDialogId";
    private int mBackgroundColor = Color.BLACK;
    /**
     * Names the preferences file. Its "appName" and "menu" keys stay empty until the tools tour
     * and the side-menu tour are finished or skipped, and while they are empty the tours can start
     * again.
     */
    public static final String MyPREFERENCES = "Follow";
    /**
     * iposition, level, Title, step and main_image hold the most recent cursor row's columns while
     * it is copied into a Favgetset.
     */
    String iposition;
    String level;
    String Title,step,main_image;

    /**
     * Shared by both favourite handlers, which replace these with a fresh helper, database and
     * cursor on every tap.
     */
    SQLiteDatabase db;
    Cursor cur=null;
    DBAdapter myDbHelper;

    /**
     * Zero-based index of the step shown; changed only by the previous and next handlers, and read
     * by SetData.
     */
    int stepIndex;
    MyApplication globalMyApp;
    /**
     * globalClickCounter is a local copy of the application-wide counter kept in MyApplication;
     * globalClickThreshold is how many counted favourite taps may pass before an interstitial is
     * requested.
     */
    int globalClickCounter,globalClickThreshold;
    /**
     * Set true when the tools tour reaches its last step and when the side menu opens with its
     * tour still pending.
     */
    boolean isopen = false;

    /**
     * Restores the picker id and paint colour before the layout is inflated, then builds the
     * screen. datapage is taken from HomeFragment.inform, which must already hold the lessons,
     * because intialize indexes it straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mDialogId = savedInstanceState.getInt(mDialogIdStr);
            mBackgroundColor = savedInstanceState.getInt("mBackgroundColor");
        }

        setContentView(R.layout.activity_detail);

        // A picker dialog that survived recreation still reports to whichever listener is
        // registered under its id, so the new activity instance takes that role here.
        if (mDialogId != -1) {
            SetColorPickerListenerEvent.setListener(mDialogId, this);
        }

        globalMyApp = ((MyApplication) this.getApplicationContext());
        globalClickThreshold = globalMyApp.getClickThreshold();

        // Runs after setContentView because it looks up the fbBanner container, and before
        // intialize, whose click handlers use interstitialAd.
        AdShow();

        datapage= HomeFragment.inform;

        intialize();
    }

    /**
     * Finds every view, applies fonts, starts the favourite lookup, decides whether the tools tour
     * starts, shows the first step and only then wires the click handlers. SetData needs
     * txt_title, txt_step_count and loadimage found first, so the order matters.
     */
    public void intialize() {

        txt_skip = (TextView) findViewById(R.id.txt_skip);
        txt_select = (TextView) findViewById(R.id.txt_select);
        txt_select_desc = (TextView) findViewById(R.id.txt_select_desc);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_delete = (TextView) findViewById(R.id.txt_delete);
        txt_save = (TextView) findViewById(R.id.txt_save);
        txt_favorite = (TextView) findViewById(R.id.txt_favorite);
        txt_share = (TextView) findViewById(R.id.txt_share);
        txt_hide = (TextView) findViewById(R.id.txt_hide);
        txt_close = (TextView) findViewById(R.id.txt_close);
        txt_step_count = (TextView) findViewById(R.id.txt_step_count);
        txt_steps= (TextView) findViewById(R.id.txt_steps);

        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_fav = (ImageView) findViewById(R.id.btn_fav);
        img_menu = (ImageView) findViewById(R.id.img_menu);
        btn_size = (ImageView) findViewById(R.id.brushSize);
        btn_rubber = (ImageView) findViewById(R.id.rubber);
        btn_chooseColor = (ImageView) findViewById(R.id.chooseColor);
        btn_brush = (ImageView) findViewById(R.id.brush);
        btn_move = (ImageView) findViewById(R.id.moveit);
        btn_zoom = (ImageView) findViewById(R.id.zoom);
        btn_undo = (ImageView) findViewById(R.id.btn_undo);
        btn_redo = (ImageView) findViewById(R.id.btn_redo);
        btn_previous = (ImageView) findViewById(R.id.btn_previous);
        btn_next = (ImageView) findViewById(R.id.btn_next);
        gridbackg= (ImageView) findViewById(R.id.gridbackg);
        loadimage= (ImageView) findViewById(R.id.decrip);
        img_point= (ImageView) findViewById(R.id.img_point);
        img_change=(ImageView) findViewById(R.id.img_change);
        img_close=(ImageView) findViewById(R.id.img_close);
        img_follow=(ImageView) findViewById(R.id.img_follow);
        img_delete = (ImageView) findViewById(R.id.img_delete);
        img_save = (ImageView) findViewById(R.id.img_save);
        img_share = (ImageView) findViewById(R.id.img_share);
        img_select_change = (ImageView) findViewById(R.id.img_select_change);
        img_favorite = (ImageView) findViewById(R.id.img_favorite);
        img_select_favorite = (ImageView) findViewById(R.id.img_select_favorite);

        btn_menu = (RelativeLayout) findViewById(R.id.btn_menu);
        rl_close = (RelativeLayout) findViewById(R.id.rl_close);
        rl_next_previous = (RelativeLayout) findViewById(R.id.rl_next_previous);
        rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);
        rl_save = (RelativeLayout) findViewById(R.id.rl_save);
        rl_share = (RelativeLayout) findViewById(R.id.rl_share);
        main_frame = (RelativeLayout) findViewById(R.id.rel_text);
        rl_slider = (RelativeLayout) findViewById(R.id.icons);
        rl_tap = (RelativeLayout) findViewById(R.id.rl_tap);
        rl_hide_img=(RelativeLayout) findViewById(R.id.rl_hide_img);
        rl_follow=(RelativeLayout) findViewById(R.id.rl_follow);
        rl_favorite=(RelativeLayout) findViewById(R.id.rl_favorite);

        ll_sidemenu = (LinearLayout) findViewById(R.id.ll_sidemenu);
        ll_menu = (LinearLayout) findViewById(R.id.ll_menu);

        drawView = (DrawingView) findViewById(R.id.drawing);
        npicker = (Croller) findViewById(R.id.number_picker);

        img_change.setBackgroundResource(R.drawable.btnhide2);

        // Both typefaces are read from the assets font folder: junegull for titles and labels,
        // Georgia for the tour description.
        typ_georgia=Typeface.createFromAsset(getAssets(), "font/Georgia.ttf");
        junegull_font=Typeface.createFromAsset(getAssets(),"font/junegull.ttf");

        txt_skip.setTypeface(junegull_font);
        txt_select.setTypeface(junegull_font);
        txt_select_desc.setTypeface(typ_georgia);
        txt_title.setTypeface(junegull_font);
        txt_delete.setTypeface(junegull_font);
        txt_save.setTypeface(junegull_font);
        txt_share.setTypeface(junegull_font);
        txt_favorite.setTypeface(junegull_font);
        txt_hide.setTypeface(junegull_font);
        txt_close.setTypeface(junegull_font);
        txt_step_count.setTypeface(junegull_font);
        txt_steps.setTypeface(junegull_font);

        // Defaults to drawing 0 when no extra is passed. Set before Favourites, which reads it.
        position = getIntent().getIntExtra("EXTRA_position", 0);

        informFav= new ArrayList<>();
        // Runs asynchronously. Until onPostExecute, favouriteState keeps its initial 1, so a
        // favourite tap before then takes the insert path.
        new Favourites().execute();

        // The skip label is underlined across its whole length and stays hidden unless a tour is
        // running.
        String mystring=getResources().getString(R.string.skip);
        SpannableString content = new SpannableString(mystring);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        txt_skip.setText(content);
        txt_skip.setVisibility(View.GONE);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        // Both keys read "" until their tour is completed or skipped.
        appName = sharedpreferences.getString("appName","");
        strMenu = sharedpreferences.getString("menu", "");

        // The tools tour starts only when neither tour has been completed or skipped. followStep 2
        // makes the next img_follow tap move on to the size tool, and the pencil text is set first
        // because drawCircledImage copies strImgName and strImgDesc into the labels.
        if(appName.equals("") && strMenu.equals("")){
            strSkip = "tools";
            followStep = 2;

            txt_skip.setVisibility(View.VISIBLE);
            rl_follow.setVisibility(View.VISIBLE);

            strImgName=getResources().getString(R.string.pencil);
            strImgDesc=getResources().getString(R.string.pencil_desc);

            // Delayed by 100 ms so img_follow has been laid out; drawCircledImage returns null
            // while that view still measures 0 by 0.
            Handler handler = new Handler();
            Runnable r=new Runnable()
            {
                public void run()
                {
                    img_follow.setImageBitmap(drawCircledImage(btn_brush));
                }
            };
            handler.postDelayed(r, 100);
        }else{
            rl_follow.setVisibility(View.GONE);
        }

        // stepIndex is still 0 here, so the first step is shown.
        SetData(position,0);

        clickEvent();
    }

    /**
     * Wires every control. The handlers share imgCount, followStep, the state counters and the
     * tour strings, so a change in one handler is seen by the others on their next tap.
     */
    public void clickEvent() {

        // Skipping marks only the running tour as done: "tools" stores appName, "menus" stores
        // menu. The field is updated as well as the preference so the checks in img_menu and
        // btn_menu see it without reading the file again.
        txt_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(strSkip.equals("tools")){

                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("appName", "tattoo");
                    appName = "tattoo";
                    editor.commit();

                    rl_follow.setVisibility(View.GONE);

                } else if(strSkip.equals("menus")){

                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("menu", "menu");
                    strMenu = "menu";
                    editor.commit();

                    rl_follow.setVisibility(View.GONE);
                }
            }
        });

        // Each tap sets the next control's text into strImgName and strImgDesc and then redraws
        // the dimmed overlay with a hole over that control, because drawCircledImage copies those
        // fields into the labels. Steps 2 to 7 cover brush size, eraser, colour, move, zoom and
        // the menu button; steps 8 to 13 cover favourite, share, delete and the three hide modes.
        // Steps 7 and 13 mark their tour as done and set followStep to 1, so the following tap
        // hides the overlay.
        img_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the overlay and sets followStep to 2, so if the tools tour is started
                // again from img_menu, the next tap goes to the size step.
                if (followStep == 1) {

                    rl_follow.setVisibility(View.GONE);
                    img_change.setBackgroundResource(R.drawable.btnhide2);
                    followStep = 2;
                }

                else if (followStep == 2) {

                    strSkip = "tools";
                    strImgName = getResources().getString(R.string.size);
                    strImgDesc = getResources().getString(R.string.size_desc);

                    img_follow.setImageBitmap(drawCircledImage(btn_size));
                    followStep = 3;
                }

                else if (followStep == 3) {

                    strSkip = "tools";
                    strImgName = getResources().getString(R.string.eraser);
                    strImgDesc = getResources().getString(R.string.eraser_desc);

                    img_follow.setImageBitmap(drawCircledImage(btn_rubber));
                    followStep = 4;
                }

                else if (followStep == 4) {

                    strSkip = "tools";
                    strImgName = getResources().getString(R.string.color);
                    strImgDesc = getResources().getString(R.string.color_desc);

                    img_follow.setImageBitmap(drawCircledImage(btn_chooseColor));
                    followStep = 5;
                }

                else if (followStep == 5) {

                    strSkip = "tools";
                    strImgName = getResources().getString(R.string.move);
                    strImgDesc = getResources().getString(R.string.move_desc);

                    img_follow.setImageBitmap(drawCircledImage(btn_move));
                    followStep = 6;
                }

                else if (followStep == 6) {

                    strSkip = "tools";
                    strImgName = getResources().getString(R.string.zoom);
                    strImgDesc = getResources().getString(R.string.zoom_desc);

                    img_follow.setImageBitmap(drawCircledImage(btn_zoom));
                    followStep = 7;
                }

                else if (followStep == 7) {

                    strSkip = "tools";
                    strImgName = getResources().getString(R.string.more);
                    strImgDesc = getResources().getString(R.string.more_desc);

                    // The last tools step points at btn_menu and records the tour as completed,
                    // both in the field and in the preferences.
                    img_follow.setImageBitmap(drawCircledImage(btn_menu));
                    followStep = 1;
                    isopen = true;

                    txt_skip.setVisibility(View.GONE);

                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("appName", "tattoo");
                    appName = "tattoo";
                    editor.commit();
                }

                else if (followStep == 8) {

                    strSkip = "menus";
                    strImgName = getResources().getString(R.string.favorite);
                    strImgDesc = getResources().getString(R.string.favorite);

                    img_follow.setImageBitmap(drawCircledImage(img_select_favorite));
                    followStep = 9;
                }

                else if (followStep == 9) {

                    strSkip = "menus";
                    strImgName = getResources().getString(R.string.share);
                    strImgDesc = getResources().getString(R.string.share_desc);

                    img_follow.setImageBitmap(drawCircledImage(img_share));
                    followStep = 10;
                }

                else if (followStep == 10) {

                    strSkip = "menus";
                    strImgName = getResources().getString(R.string.delete);
                    strImgDesc = getResources().getString(R.string.delete_desc);

                    img_follow.setImageBitmap(drawCircledImage(img_delete));
                    followStep = 11;
                }

                else if (followStep == 11) {

                    // Steps 11 to 13 preview each hide mode by changing img_change's icon only;
                    // imgCount is left alone, so the visible layers do not change.
                    strSkip = "menus";
                    strImgName = getResources().getString(R.string.chnage1);
                    strImgDesc = getResources().getString(R.string.chnage1_desc);
                    img_change.setBackgroundResource(R.drawable.btnhide2);

                    img_follow.setImageBitmap(drawCircledImage(img_select_change));
                    followStep = 12;
                }

                else if (followStep == 12) {

                    strSkip = "menus";
                    strImgName = getResources().getString(R.string.chnage2);
                    strImgDesc = getResources().getString(R.string.chnage2_desc);
                    img_change.setBackgroundResource(R.drawable.btnhide1);

                    img_follow.setImageBitmap(drawCircledImage(img_select_change));
                    followStep = 13;
                }

                else if (followStep == 13) {

                    strSkip = "menus";
                    strImgName = getResources().getString(R.string.chnage3);
                    strImgDesc = getResources().getString(R.string.chnage3_desc);
                    img_change.setBackgroundResource(R.drawable.btnhide3);

                    img_follow.setImageBitmap(drawCircledImage(img_select_change));
                    followStep = 1;

                    txt_skip.setVisibility(View.GONE);

                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("menu", "menu");
                    strMenu = "menu";
                    editor.commit();
                }
            }
        });

        // Closes the brush size panel together with its full-screen tap catcher.
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_slider.setVisibility(View.GONE);
                rl_tap.setVisibility(View.GONE);
            }
        });

        // Increments before testing, so starting from 0 the taps give 1 (drawing only, btnhide3),
        // then 2 which is reset to -1 (lesson image only, btnhide1), then 0 (both, btnhide2).
        rl_hide_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgCount++;
                if (imgCount == 0) {
                    img_change.setBackgroundResource(R.drawable.btnhide2);

                    loadimage.setVisibility(View.VISIBLE);
                    drawView.setVisibility(View.VISIBLE);
                }else if (imgCount == 1) {
                    img_change.setBackgroundResource(R.drawable.btnhide3);
                    loadimage.setVisibility(View.GONE);
                    drawView.setVisibility(View.VISIBLE);
                } else if (imgCount == 2) {
                    img_change.setBackgroundResource(R.drawable.btnhide1);
                    drawView.setVisibility(View.GONE);
                    loadimage.setVisibility(View.VISIBLE);
                    // Reset to -1 so the next increment lands on 0 and the cycle repeats.
                    imgCount=-1;
                }
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        rl_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("CheckButtonB",""+toolbarState);
                // With favouriteState at 1 a new row is stored and favouriteState moves to 2.
                // Otherwise the rows for this position are deleted and favouriteState returns to 1.
                // btn_fav shares favouriteState, so both controls toggle the same state, but each
                // updates only its own icon.
                if (favouriteState == 1) {
                    // Insert path: a new DBAdapter is created and opened for this tap. A failed
                    // createDataBase is rethrown as an Error, which ends the app. The stored step
                    // is the last step's index, for example 6 for a lesson of seven images, and
                    // the position column is what Favourites later queries.
                    myDbHelper = new DBAdapter(DrawingActivity.this);
                    try {
                        myDbHelper.createDataBase();
                    } catch (IOException ioe) {
                        throw new Error("Unable TO Create DataBase");
                    }
                    try {
                        myDbHelper.openDataBase();
                    } catch (SQLException sqle) {
                        sqle.printStackTrace();
                    }
                    db = myDbHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("title", HomeFragment.inform.get(position).getTitle());
                    values.put("step", HomeFragment.inform.get(position).getStep_imgs().length - 1);
                    values.put("main_img", HomeFragment.inform.get(position).getMain_img());
                    values.put("position", position);

                    db.insert("tattoo", null, values);

                    myDbHelper.close();
                    img_favorite.setBackgroundResource(R.drawable.btnfav1);

                    favouriteState++;
                } else {
                    // Delete path: here a failed createDataBase is only logged. The rows whose
                    // position matches are removed with a raw statement, and any rows the cursor
                    // yields are appended to informFav.
                    myDbHelper = new DBAdapter(DrawingActivity.this);
                    try {
                        myDbHelper.createDataBase();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                    try {
                        myDbHelper.openDataBase();
                    } catch (SQLException sqle) {
                        sqle.printStackTrace();
                    }
                    db = myDbHelper.getWritableDatabase();

                    cur = db.rawQuery("Delete from tattoo where position='" + position + "';", null);
                    Log.e("delete1", "Delete from tattoo where position=" + position + " ;", null);

                    if (cur.getCount() != 0) {
                        if (cur.moveToFirst()) {

                            do {
                                Favgetset obj = new Favgetset();
                                cur.getString(cur.getColumnIndex("id"));
                                Title = cur.getString(cur.getColumnIndex("title"));
                                step = cur.getString(cur.getColumnIndex("step"));
                                Log.d("viewdd",""+cur.getColumnIndex("step"));
                                iposition = cur.getString(cur.getColumnIndex("position"));
                                level = cur.getString(cur.getColumnIndex("level"));
                                main_image = cur.getString(cur.getColumnIndex("main_img"));
                                obj.setTitle(Title);
                                obj.setStep_imgs(step);
                                obj.setPosition(iposition);
                                obj.setLevel(level);
                                obj.setMain_img(main_image);
                                informFav.add(obj);
                            } while (cur.moveToNext());
                        }
                    }
                    cur.close();
                    db.close();
                    myDbHelper.close();
                    img_favorite.setBackgroundResource(R.drawable.btnfav2);

                    favouriteState--;
                }

                // Counts this tap toward the app-wide interstitial threshold kept in
                // MyApplication. With a threshold of 3, counters 0, 1 and 2 are each raised by
                // one, and the next tap, at 3, requests an ad and resets the counter to 0. The ad
                // listener in AdShow shows the ad once it loads.
                if (getResources().getString(R.string.show_interstitial_ad).equals("1")){
                    globalClickCounter = globalMyApp.getClickCounter();

                    if (globalClickCounter >= globalClickThreshold) {
                        interstitialAd.loadAd();
                        globalMyApp.setClickCounter(0);
                    } else {
                        globalMyApp.setClickCounter(globalClickCounter + 1);
                    }
                }
            }
        });

        // Same insert and delete logic as rl_favorite, except that the result is shown by
        // switching btn_fav's heart between filled and outlined.
        btn_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("CheckButtonB",""+toolbarState);
                if (favouriteState == 1) {
                    myDbHelper = new DBAdapter(DrawingActivity.this);
                    try {
                        myDbHelper.createDataBase();
                    } catch (IOException ioe) {
                        throw new Error("Unable TO Create DataBase");
                    }
                    try {
                        myDbHelper.openDataBase();
                    } catch (SQLException sqle) {
                        sqle.printStackTrace();
                    }
                    db = myDbHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("title", HomeFragment.inform.get(position).getTitle());
                    values.put("step", HomeFragment.inform.get(position).getStep_imgs().length - 1);
                    values.put("main_img", HomeFragment.inform.get(position).getMain_img());
                    values.put("position", position);

                    db.insert("tattoo", null, values);

                    myDbHelper.close();

                        btn_fav.setImageResource(R.drawable.ic_favorite_black_24dp);

                    favouriteState++;

                } else {

                    myDbHelper = new DBAdapter(DrawingActivity.this);
                    try {
                        myDbHelper.createDataBase();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                    try {
                        myDbHelper.openDataBase();
                    } catch (SQLException sqle) {
                        sqle.printStackTrace();
                    }
                    db = myDbHelper.getWritableDatabase();

                    cur = db.rawQuery("Delete from tattoo where position='" + position + "';", null);
                    Log.e("delete1", "Delete from tattoo where position=" + position + " ;", null);

                    if (cur.getCount() != 0) {
                        if (cur.moveToFirst()) {

                            do {
                                Favgetset obj = new Favgetset();
                                cur.getString(cur.getColumnIndex("id"));
                                Title = cur.getString(cur.getColumnIndex("title"));
                                step = cur.getString(cur.getColumnIndex("step"));
                                Log.d("viewdd",""+cur.getColumnIndex("step"));
                                iposition = cur.getString(cur.getColumnIndex("position"));
                                level = cur.getString(cur.getColumnIndex("level"));
                                main_image = cur.getString(cur.getColumnIndex("main_img"));
                                obj.setTitle(Title);
                                obj.setStep_imgs(step);
                                obj.setPosition(iposition);
                                obj.setLevel(level);
                                obj.setMain_img(main_image);
                                informFav.add(obj);
                            } while (cur.moveToNext());
                        }
                    }
                    cur.close();
                    db.close();
                    myDbHelper.close();
                    btn_fav.setImageResource(R.drawable.ic_favorite_border_black_24dp);

                    favouriteState--;
                }

                if (getResources().getString(R.string.show_interstitial_ad).equals("1")){
                    globalClickCounter = globalMyApp.getClickCounter();

                    if (globalClickCounter >= globalClickThreshold) {
                        interstitialAd.loadAd();
                        globalMyApp.setClickCounter(0);
                    } else {
                        globalMyApp.setClickCounter(globalClickCounter + 1);
                    }
                }
            }
        });

        // Toggles the bottom toolbar and the undo and redo buttons through toolbarState, rotating
        // this button to 180 degrees while the toolbar is open. In both branches the side menu is
        // then closed.
        img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toolbarState == 1) {
                    // A layout pass gives the toolbar and undo/redo back the bounds that closing
                    // collapsed.
                    ll_menu.requestLayout();
                    v.animate().rotation(180).setDuration(500);
                    Animation slideDown = AnimationUtils.loadAnimation(DrawingActivity.this, R.anim.downanim);

                    slideDown.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation arg0) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {

                            // Re-applies the toolbar's current bounds once the slide-down ends,
                            // then starts the tools tour at the pencil if appName is still empty.
                            // Only appName is checked here, not strMenu.
                            ll_menu.layout(ll_menu.getLeft(), ll_menu.getTop(), ll_menu.getRight(), ll_menu.getBottom());

                            if(appName.equals("")){
                                strImgName = getResources().getString(R.string.pencil);
                                strImgDesc = getResources().getString(R.string.pencil_desc);
                                strSkip = "tools";

                                txt_skip.setVisibility(View.VISIBLE);
                                rl_follow.setVisibility(View.VISIBLE);
                                img_follow.setImageBitmap(drawCircledImage(btn_brush));
                            }else{
                                rl_follow.setVisibility(View.GONE);
                            }
                        }
                    });

                    ll_menu.startAnimation(slideDown);

                    Animation slide = AnimationUtils.loadAnimation(DrawingActivity.this, R.anim.rightside);
                    // Undo and redo slide in from opposite sides while the toolbar drops.
                    btn_undo.startAnimation(slide);
                    btn_undo.layout(btn_undo.getLeft(), btn_undo.getTop(), btn_undo.getRight(), btn_undo.getBottom());

                    Animation slide1 = AnimationUtils.loadAnimation(DrawingActivity.this, R.anim.leftside);
                    btn_redo.startAnimation(slide1);
                    btn_redo.layout(btn_redo.getLeft(), btn_redo.getTop(), btn_redo.getRight(), btn_redo.getBottom());

                    btn_undo.setVisibility(View.VISIBLE);
                    btn_redo.setVisibility(View.VISIBLE);
                    ll_menu.setVisibility(View.VISIBLE);

                    toolbarState++;

                } else {

                    // Close path: the toolbar slides up and undo and redo slide out sideways, each
                    // listener collapsing its view's bounds when its animation ends.
                    v.animate().rotation(0).setDuration(500);

                    Animation slideUp = AnimationUtils.loadAnimation(DrawingActivity.this, R.anim.upanim);
                    Animation slide_left = AnimationUtils.loadAnimation(DrawingActivity.this, R.anim.hideleftanim);
                    Animation slide_right = AnimationUtils.loadAnimation(DrawingActivity.this, R.anim.hiderightanim);

                    slideUp.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation arg0) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            // Collapses the toolbar's bounds once the slide-up ends. The open path
                            // restores them with a layout pass.
                            ll_menu.layout(0, 0, 0, 0);
                        }
                    });
                    slide_left.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation arg0) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            // Undo is collapsed the same way as the toolbar once its slide-out
                            // ends.
                            btn_undo.layout(0, 0, 0, 0);
                        }
                    });
                    slide_right.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation arg0) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            btn_redo.layout(0, 0, 0, 0);
                        }
                    });
                    ll_menu.startAnimation(slideUp);
                    btn_undo.startAnimation(slide_left);
                    btn_redo.startAnimation(slide_right);

                    // Visibility stays VISIBLE on close; the views go out of sight only through
                    // the zero bounds set by the animation end listeners.
                    btn_undo.setVisibility(View.VISIBLE);
                    btn_redo.setVisibility(View.VISIBLE);
                    ll_menu.setVisibility(View.VISIBLE);

                    // The brush size panel is closed along with the toolbar.
                    rl_slider.setVisibility(View.GONE);

                    // sideMenuState ends at 1 either way, matching the side menu being closed a few
                    // lines below.
                    toolbarState--;
                    if (sideMenuState == 2) {
                        sideMenuState--;
                    } else {
                        sideMenuState = 1;
                    }

                }

                // The side menu is always slid up and hidden here, whichever branch ran above.
                Animation slideUp1 = AnimationUtils.loadAnimation(DrawingActivity.this, R.anim.upanim);
                slideUp1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        ll_sidemenu.layout(0, 0, 0, 0);
                    }
                });
                ll_sidemenu.startAnimation(slideUp1);
                ll_sidemenu.setVisibility(View.GONE);

                // Visibility was set to GONE just above, so this always takes the else branch and
                // rotates btn_menu back to 0.
                if (ll_sidemenu.getVisibility() == View.VISIBLE) {
                    ll_sidemenu.setVisibility(View.VISIBLE);
                    btn_menu.animate().rotation(180).setDuration(500);
                } else {
                    ll_sidemenu.setVisibility(View.GONE);
                    btn_menu.animate().rotation(0).setDuration(500);
                }
            }
        });

        // Toggles the brush size panel; rl_tap is shown with it so a tap anywhere else closes
        // both. In every layer mode it turns drawing on, and in modes 1 and -1 it also re-applies
        // that mode's layer visibility.
        btn_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (imgCount == 0) {
                    if (rl_slider.getVisibility() == View.VISIBLE) {
                        rl_slider.setVisibility(View.GONE);
                    } else {
                        rl_tap.setVisibility(View.VISIBLE);
                        rl_slider.setVisibility(View.VISIBLE);
                        rl_slider.bringToFront();
                    }
                    drawView.ifDraw=true;

                }else if (imgCount == 1) {
                    if (rl_slider.getVisibility() == View.VISIBLE) {
                        rl_slider.setVisibility(View.GONE);
                    } else {
                        rl_tap.setVisibility(View.VISIBLE);
                        rl_slider.setVisibility(View.VISIBLE);
                        rl_slider.bringToFront();
                    }
                    drawView.setVisibility(View.VISIBLE);
                    loadimage.setVisibility(View.GONE);
                    drawView.ifDraw=true;

                }else if (imgCount == -1) {
                    if (rl_slider.getVisibility() == View.VISIBLE) {
                        rl_slider.setVisibility(View.GONE);
                    } else {
                        rl_tap.setVisibility(View.VISIBLE);
                        rl_slider.setVisibility(View.VISIBLE);
                        rl_slider.bringToFront();
                    }
                    loadimage.setVisibility(View.VISIBLE);
                    drawView.setVisibility(View.GONE);
                    drawView.ifDraw=true;
                }

                // The dial listener is replaced on every tap. Each progress value becomes the
                // brush size: it is converted from dp to pixels for the preview dot, so 20 on a
                // 1.5 density screen gives a 30 px dot, and it is passed to DrawingView through a
                // static setter rather than through drawView.
                npicker.setOnProgressChangedListener(new Croller.onProgressChangedListener() {
                    @Override
                    public void onProgressChanged(int progress) {
                        npicker.setLabel(String.valueOf(progress));
                        number = progress;
                        brushhsize = number;

                        lastbrushsize = brushhsize;
                        int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lastbrushsize, getResources().getDisplayMetrics());
                        img_point.getLayoutParams().height = pixel;
                        img_point.getLayoutParams().width = pixel;
                        img_point.requestLayout();
                        DrawingView.setBrushSize(lastbrushsize);

                    }
                });
            }
        });

        // Tapping outside the panel closes the panel and the tap catcher itself.
        rl_tap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rl_tap.setVisibility(View.GONE);

                rl_slider.setVisibility(View.GONE);
            }
        });

        // Closes the size panel, re-applies the current layer mode and puts DrawingView into erase
        // mode. The colour and brush buttons turn erase mode off again.
        btn_rubber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (imgCount == 0) {
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.VISIBLE);
                }else if (imgCount == 1) {
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.VISIBLE);
                    loadimage.setVisibility(View.GONE);
                }else if (imgCount == -1) {
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.GONE);
                    loadimage.setVisibility(View.VISIBLE);
                }

                drawView.onErase(true);
            }
        });

        // Leaves erase mode, then opens the picker starting at mBackgroundColor. The returned id
        // is kept in mDialogId so the listener can be re-registered after recreation, and chosen
        // colours arrive in onColorChanged.
        btn_chooseColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (imgCount == 0) {
                    drawView.onErase(false);
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.VISIBLE);
                }else if (imgCount == 1) {
                    drawView.onErase(false);
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.VISIBLE);
                    loadimage.setVisibility(View.GONE);
                }else if (imgCount == -1) {
                    drawView.onErase(false);
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.GONE);
                    loadimage.setVisibility(View.VISIBLE);
                }

                mDialogId = new ColorPickerDialog(DrawingActivity.this, mBackgroundColor, true).show();
                SetColorPickerListenerEvent.setListener(mDialogId, DrawingActivity.this);
            }
        });

        // Stops drawing, sets DRAG and routes loadimage's touches to onTouch. In mode 0 the
        // drawing layer is hidden so touches reach loadimage, and the lift handler in onTouch
        // shows it again.
        btn_move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgCount == 0) {

                    drawView.setVisibility(View.GONE);
                    drawView.ifDraw=false;
                    rl_slider.setVisibility(View.GONE);

                    mode= DRAG;
                    loadimage.setOnTouchListener(DrawingActivity.this);

                }else if (imgCount == 1) {
                    drawView.setVisibility(View.VISIBLE);
                    loadimage.setVisibility(View.GONE);
                    drawView.ifDraw=false;
                    rl_slider.setVisibility(View.GONE);

                    mode= DRAG;
                    loadimage.setOnTouchListener(DrawingActivity.this);

                }else if (imgCount == -1) {
                    drawView.setVisibility(View.GONE);
                    loadimage.setVisibility(View.VISIBLE);
                    drawView.ifDraw=false;
                    rl_slider.setVisibility(View.GONE);

                    mode= DRAG;

                    loadimage.setOnTouchListener(DrawingActivity.this);

                }
            }
        });

        // Turns drawing back on with erase mode off, keeping the current layer mode and closing
        // the size panel.
        btn_brush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (imgCount == 0) {
                    drawView.setVisibility(View.VISIBLE);
                    rl_slider.setVisibility(View.GONE);
                    drawView.ifDraw=true;
                    drawView.onErase(false);
                }else if (imgCount == 1) {
                    drawView.setVisibility(View.VISIBLE);
                    loadimage.setVisibility(View.GONE);
                    rl_slider.setVisibility(View.GONE);
                    drawView.ifDraw=true;
                    drawView.onErase(false);
                }else if (imgCount == -1) {
                    drawView.setVisibility(View.GONE);
                    loadimage.setVisibility(View.VISIBLE);
                    rl_slider.setVisibility(View.GONE);
                    drawView.ifDraw=true;
                    drawView.onErase(false);
                }
            }
        });

        // Sets ZOOM and routes loadimage's touches to onTouch. As with move, mode 0 hides the
        // drawing layer until the gesture's lift.
        btn_zoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (imgCount == 0) {
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.GONE);
                    mode= ZOOM;
                    loadimage.setOnTouchListener(DrawingActivity.this);
                }else if (imgCount == 1) {
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.VISIBLE);
                    loadimage.setVisibility(View.GONE);
                    mode= ZOOM;
                    loadimage.setOnTouchListener(DrawingActivity.this);
                }else if (imgCount == -1) {
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.GONE);
                    loadimage.setVisibility(View.VISIBLE);
                    mode= ZOOM;

                    loadimage.setOnTouchListener(DrawingActivity.this);
                }
            }
        });

        // Toggles the side menu through sideMenuState. Opening it can start the side-menu tour,
        // which highlights the save button first.
        btn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sideMenuState == 1) {
                    Animation slideDown = AnimationUtils.loadAnimation(DrawingActivity.this, R.anim.downanim);
                    slideDown.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation arg0) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            ll_sidemenu.layout(ll_sidemenu.getLeft(), ll_sidemenu.getTop(), ll_sidemenu.getRight(), ll_sidemenu.getBottom());

                            // The side-menu tour runs only while the "menu" preference is empty;
                            // isopen is set just before it is tested, so the tour branch is taken
                            // whenever strMenu is empty.
                            if(strMenu.equals("")){

                                isopen = true;

                                if(isopen == true){

                                    strSkip = "menus";
                                    strImgName = getResources().getString(R.string.save);
                                    strImgDesc = getResources().getString(R.string.save_desc);

                                    rl_follow.setVisibility(View.VISIBLE);
                                    txt_skip.setVisibility(View.VISIBLE);

                                    // Same 100 ms delay as the tools tour, so the overlay is drawn
                                    // after img_follow has a size.
                                    Handler handler = new Handler();
                                    Runnable r=new Runnable()
                                    {
                                        public void run()
                                        {
                                            img_follow.setImageBitmap(drawCircledImage(img_save));
                                        }
                                    };

                                    handler.postDelayed(r, 100);
                                    // Sets the tour to step 8, so the next img_follow tap moves on
                                    // to the favourite control.
                                    followStep = 8;

                                }
                            }else{
                                rl_follow.setVisibility(View.GONE);
                            }
                        }
                    });

                    ll_sidemenu.startAnimation(slideDown);
                    ll_sidemenu.setVisibility(View.VISIBLE);
                    // sideMenuState becomes 2 (open); the else branch brings it back to 1.
                    sideMenuState++;
                } else {

                    Animation slideUp = AnimationUtils.loadAnimation(DrawingActivity.this, R.anim.upanim);
                    slideUp.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation arg0) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            ll_sidemenu.layout(0, 0, 0, 0);
                        }
                    });
                    ll_sidemenu.startAnimation(slideUp);
                    ll_sidemenu.setVisibility(View.GONE);
                    sideMenuState--;
                }

                // Visibility was set just above, so the rotation follows the new state: 180
                // degrees when open, 0 when closed.
                if (ll_sidemenu.getVisibility() == View.VISIBLE) {
                    ll_sidemenu.setVisibility(View.VISIBLE);
                    v.animate().rotation(180).setDuration(500);
                } else {
                    ll_sidemenu.setVisibility(View.GONE);
                    v.animate().rotation(0).setDuration(500);
                }
            }
        });

        // Undo and redo only delegate to DrawingView's own stroke history.
        btn_undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawView.onUndo();
            }
        });

        btn_redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawView.onRedo();
            }
        });

        // Moves back only when stepIndex is above 0. The counter is written after SetData because
        // SetData always writes "1/N"; for example, going back from the third of five steps sets
        // stepIndex to 1 and the label to "2/5".
        btn_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (datapage.get(position).getStep_imgs().length > 0 && stepIndex > 0) {
                    stepIndex = stepIndex - 1;
                    SetData(position, stepIndex);
                    txt_step_count.setText(stepIndex + 1 + "/" + HomeFragment.inform.get(position).getStep_imgs().length);
                }
            }
        });

        // Moves forward only while stepIndex is below the last index; with five steps it stops at
        // index 4, shown as "5/5".
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (datapage.get(position).getStep_imgs().length > 0 &&stepIndex < datapage.get(position).getStep_imgs().length -1) {
                    stepIndex = stepIndex + 1;
                    SetData(position, stepIndex);
                    txt_step_count.setText(stepIndex + 1 + "/" + HomeFragment.inform.get(position).getStep_imgs().length);
                }
            }
        });

        // Closes the side menu in the same way as btn_menu's close path and turns btn_menu back to
        // 0 degrees.
        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Animation slideUp = AnimationUtils.loadAnimation(DrawingActivity.this, R.anim.upanim);

                slideUp.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        ll_sidemenu.layout(0, 0, 0, 0);
                    }
                });
                ll_sidemenu.startAnimation(slideUp);
                ll_sidemenu.setVisibility(View.GONE);

                if (ll_sidemenu.getVisibility() == View.VISIBLE) {
                    ll_sidemenu.setVisibility(View.VISIBLE);
                    btn_menu.animate().rotation(180).setDuration(500);
                } else {
                    ll_sidemenu.setVisibility(View.GONE);
                    btn_menu.animate().rotation(0).setDuration(500);
                }
                // rl_close closes the side menu without going through btn_menu, so sideMenuState is
                // brought down here as well.
                sideMenuState--;
            }
        });

        // Asks for confirmation before clearing the canvas with startNew. The ad request runs
        // right after the dialog is shown, so it happens on every tap whatever the answer.
        rl_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final AlertDialog.Builder builder = new AlertDialog.Builder(DrawingActivity.this);
                builder.setTitle(getResources().getString(R.string.delete_drawing_dialog_title));
                builder.setMessage(getResources().getString(R.string.delete_drawing_dialog_msg));

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        drawView.startNew();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });

                builder.show();

                if (interstitialAd != null) {
                    interstitialAd.loadAd();
                }
            }
        });

        // Checks the storage write permission on each tap. When it is missing, the request is made
        // and the "Not Saved" toast shows at once, and the permission result is not acted on, so
        // after granting the user taps save again. When granted, a confirmation dialog is shown
        // first.
        rl_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int permissionCheck = ActivityCompat.checkSelfPermission(DrawingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if( permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(DrawingActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
                if( permissionCheck == PackageManager.PERMISSION_GRANTED){

                    final AlertDialog.Builder builder = new AlertDialog.Builder(DrawingActivity.this);
                    builder.setTitle(getResources().getString(R.string.save_drawing_dialog_title));
                    builder.setMessage(getResources().getString(R.string.save_drawing_dialog_msg));

                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The grid background is hidden while main_frame is captured, so the
                            // saved image shows only the lesson and drawing over white;
                            // createBitmap copies the drawing cache before the grid is shown
                            // again.
                            gridbackg.setVisibility(View.GONE);
                            main_frame.setDrawingCacheEnabled(true);
                            main_frame.setDrawingCacheBackgroundColor(Color.WHITE);
                            Bitmap bm = Bitmap.createBitmap(main_frame.getDrawingCache());
                            boolean saved = saveImageToExternalStorage(bm);
                            Toast.makeText(DrawingActivity.this, saved ? "Saved Successfully" : "Not Saved Successfully", Toast.LENGTH_SHORT).show();
                            gridbackg.setVisibility(View.VISIBLE);
                        }
                    });

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    });

                    builder.show();
                } else {
                    Toast.makeText(DrawingActivity.this, "Not Saved Successfully", Toast.LENGTH_SHORT).show();
                }

                if (interstitialAd != null) {
                    interstitialAd.loadAd();
                }
            }
        });

        // Captures main_frame the same way as save, writes it as a PNG under the app cache, and
        // shares it through a FileProvider content URI whose authority comes from
        // R.string.authority. The file name is fixed, so each share overwrites the previous image;
        // a write failure is only logged.
        rl_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    gridbackg.setVisibility(View.GONE);
                    main_frame.setDrawingCacheEnabled(true);
                    main_frame.setDrawingCacheBackgroundColor(Color.WHITE);
                    Bitmap bitmap = Bitmap.createBitmap(main_frame.getDrawingCache());
                    gridbackg.setVisibility(View.VISIBLE);

                    File cachePath = new File(getCacheDir(), "images");
                    cachePath.mkdirs(); // don't forget to make the directory
                    FileOutputStream stream = new FileOutputStream(cachePath + "/image.png"); // overwrites this image every time
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.close();

                    File newFile = new File(cachePath + "/image.png");
                    Uri contentUri = FileProvider.getUriForFile(DrawingActivity.this, getResources().getString(R.string.authority), newFile);

                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);

                    startActivity(Intent.createChooser(shareIntent, "Share image using"));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (interstitialAd != null) {
                    interstitialAd.loadAd();
                }
            }
        });
    }

    /**
     * Does nothing when the lesson list is empty. It sets the title and a "1/N" counter that the
     * previous and next handlers overwrite right after the call, then loads the step image.
     */
    public void SetData(int position,int stepIndex) {
        addcount++;
        if (datapage.size() > 0) {
            names=datapage.get(position).getStep_imgs();
            txt_title.setText(HomeFragment.inform.get(position).getTitle());
            txt_step_count.setText("1" + "/" + HomeFragment.inform.get(position).getStep_imgs().length);
            // the shown step comes from the current step field
            if (this.stepIndex < names.length) {

                String imageName=names[this.stepIndex];
                // The file name's last four characters are dropped to get the drawable name, for
                // example "step_03.png" becomes "step_03"; getIdentifier returns 0 when no
                // drawable has that name.
                String drawableName = imageName.substring(0,imageName.length() -4);
                String packageName = getPackageName();
                int resId = getResources().getIdentifier(drawableName , "drawable",packageName) ;

                // Glide loads the resource, keeps the decoded source in its disk cache and fits it
                // centred. onResourceReady returns false, so Glide still sets the image on
                // loadimage itself after zoomOut runs.
                Glide.with(this)
                        .load(resId)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .fitCenter().listener(new RequestListener<Integer, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, Integer model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, Integer model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        zoomOut(resource);
                        return false;
                    }
                }).into(loadimage);
            }
        }
    }

    /**
     * Builds a matrix that scales the drawable to fit loadimage with its aspect ratio kept and
     * centres it. For a 400 by 200 image in an 800 by 800 view, the scale is 2, giving 800 by 400,
     * moved down by 200.
     */
    private void zoomOut(Drawable drawable) {
        Matrix m = new Matrix();

        m.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, loadimage.getWidth(), loadimage.getHeight()), Matrix.ScaleToFit.CENTER);
        loadimage.setImageMatrix(m);
        loadimage.requestLayout();
    }

    /**
     * Casts the view to ImageView and switches it to MATRIX scaling so setImageMatrix takes
     * effect. Masking the action drops the pointer index bits. Returning true keeps the later
     * events of the same gesture coming here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Handle touch events here...
        ImageView view = (ImageView) v;
        view.setScaleType(ImageView.ScaleType.MATRIX);
        view.setAdjustViewBounds(false);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts from the current transform, and any rotation state left
                // from an earlier gesture is cleared.
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                lastEvent = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // If the fingers start 10 px apart or less, the old snapshot, start and midpoint
                // are kept. The same threshold in ACTION_MOVE keeps the scale ratio away from a
                // near-zero divisor. A drag goes on from the new snapshot and start.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    start.set(event.getX(), event.getY());
                    midPoint(mid, event);
                }
                // lastEvent holds both pointers' coordinates; only whether it is non-null is
                // tested later.
                lastEvent = new float[4];
                lastEvent[0] = event.getX(0);
                lastEvent[1] = event.getX(1);
                lastEvent[2] = event.getY(0);
                lastEvent[3] = event.getY(1);
                oldRot = rotation(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Any lift ends the gesture. The drawing layer is shown again in modes 0 and 1
                // because move and zoom hide it in mode 0.
                mode = NONE;
                lastEvent = null;
                if (imgCount == 0) {
                    drawView.setVisibility(View.VISIBLE);
                }else if (imgCount == 1) {
                    drawView.setVisibility(View.VISIBLE);
                }else if (imgCount == -1) {
                    drawView.setVisibility(View.GONE);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The offset is measured from the first touch, for example from (100, 100) to
                // (130, 90) translates the image by 30 right and 10 up.
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    float dx = event.getX() - start.x;
                    float dy = event.getY() - start.y;
                    matrix.postTranslate(dx, dy);
                } else if (mode == ZOOM) {
                    // Scaling is relative to the starting spacing and centred on the starting
                    // midpoint; fingers first 100 px apart and now 200 px apart give a scale of 2.
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        float scale = (newDist / oldDist);
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                    // Rotation needs a third finger while lastEvent is still set from the second
                    // finger's down event. The angle is still measured between pointers 0 and 1
                    // only, relative to oldRot.
                    if (lastEvent != null && event.getPointerCount() == 3) {
                        newRot = rotation(event);
                        float r = newRot - oldRot;
                        float[] values = new float[9];
                        matrix.getValues(values);
                        // values[2] and values[5] are the matrix translation and values[0] its x
                        // scale. The pivot is an estimate of the image centre that uses the x
                        // scale for both axes; with integer halving, a 301 px wide view at scale 2
                        // gives an x offset of 300.
                        float tx = values[2];
                        float ty = values[5];
                        float sx = values[0];
                        float xc = (view.getWidth() / 2) * sx;
                        float yc = (view.getHeight() / 2) * sx;
                        matrix.postRotate(r, tx + xc, ty + yc);
                    }
                }
                break;
        }
        view.setImageMatrix(matrix);
        return true;
    }

    /**
     * Distance between pointers 0 and 1, for example (0, 0) and (30, 40) give 50. Any exception
     * while reading the second pointer yields 0.
     */
    @SuppressLint("FloatMath")
    private float spacing(MotionEvent event) {
        float x = 0, y = 0;
        try {
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        } catch (Exception e) {
        }
        return 0f;
    }

    /**
     * Average of the first two pointers, for example (100, 200) and (300, 400) give (200, 300).
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * atan2 of the y and x differences, in degrees; pointer 0 at (20, 20) and pointer 1 at (10,
     * 10) give 45.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Writes a PNG into the folder named by R.string.save_directory under external storage. The
     * UUID name makes every save a new file. A failed write returns false.
     */
    public boolean saveImageToExternalStorage(Bitmap image) {
        // The folder is created on the first save. Because each file gets a random UUID name, the
        // delete step only matters if that name already exists.
        String fullPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.save_directory) + "/";

        try {
            File dir = new File(fullPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            OutputStream fOutputStream = null;
            String uuid = UUID.randomUUID().toString();
            File file = new File(fullPath, "Drawing-" + uuid + ".png");
            String photopath = file.getAbsolutePath();
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fOutputStream = new FileOutputStream(file);

            // PNG is lossless, so the quality value of 100 has no effect. The gallery scan is
            // requested for the file's path before the stream is flushed and closed.
            image.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);
            galleryAddPic(photopath);
            fOutputStream.flush();
            fOutputStream.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Broadcasts a media scan request for the saved file's URI so gallery apps can index it.
     */
    private void galleryAddPic(String photopath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(photopath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Stores the picker id and paint colour that onCreate reads back after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(mDialogIdStr, mDialogId);
        outState.putInt("mBackgroundColor", mBackgroundColor);
    }

    /**
     * Keeps the colour for the next picker and for saved state, and passes it to DrawingView
     * through its static setter.
     */
    @Override
    public void onColorChanged(int newColor) {
        mBackgroundColor = newColor;
        DrawingView.setPaintColor(mBackgroundColor);
    }

    /**
     * Resets the id so a later recreation does not register a listener for a dialog that is
     * already closed.
     */
    @Override
    public void onDialogClosing() {
        mDialogId = -1;
    }

    /**
     * Left empty; the save handler checks the permission again on each tap.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults){
    }

    @Override
    protected void onDestroy() {
        // adView is null when the banner flag is off, interstitialAd when its flag is off.
        if(adView!= null) {
            adView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Creates the banner in fbBanner and the interstitial only when their resource flags are "1",
     * so the ad fields stay null otherwise. The delete, save and share handlers check for null,
     * and the favourite handlers use the ad only under the same flag.
     */
    public void AdShow() {
        // Instantiate a AdView object.
        if (getResources().getString(R.string.show_banner_ad).equals("1")){

            RelativeLayout fbBanner = (RelativeLayout) findViewById(R.id.fbBanner);
            adView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
            fbBanner.addView(adView);
            adView.loadAd();
        }

        if (getResources().getString(R.string.show_interstitial_ad).equals("1")){
            interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
            // The ad is shown as soon as a load completes, so every successful loadAd call ends in
            // a display; the other callbacks only log.
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                    Log.e(TAG, "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    Log.e(TAG, "Interstitial ad dismissed.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                    // Show the ad
                    interstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    Log.d(TAG, "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                    Log.d(TAG, "Interstitial ad impression logged!");
                }
            });
        }
    }


    /**
     * Returns a bitmap the size of img_follow, darkened everywhere except a clear circle over v,
     * or null when img_follow has no size yet. It also copies strImgName and strImgDesc into the
     * tour labels, so callers must set those fields before calling it.
     */
    Bitmap drawCircledImage(View v) {

        // dark overlay with a transparent circle over the given view
        int width = img_follow.getWidth();
        int height = img_follow.getHeight();

        if(width < 1 || height < 1){
            return null;
        }else{

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);

            Paint paint = new Paint();
            // A semi-transparent black layer is drawn over the rectangle given by img_follow's
            // bounds.
            paint.setColor(Color.parseColor("#99000000"));

            RectF rect = new RectF(img_follow.getLeft(), img_follow.getTop(), img_follow.getRight(), img_follow.getBottom());
            canvas.drawRect(rect, paint);

            paint.setColor(Color.TRANSPARENT);
            // CLEAR mode makes the circle erase the dark layer rather than paint over it.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            float radius = v.getWidth()/2;

            int[] loc = new int[2];
            v.getLocationOnScreen(loc);

            // The hole is centred on v's on-screen centre with a radius of half v's width; a 96 px
            // button whose top-left is at (40, 1200) gives a circle of radius 48 at (88, 1248).
            canvas.drawCircle(loc[0] + v.getWidth()/2,loc[1] + v.getHeight()/2, radius , paint);

            txt_select.setText(strImgName);
            txt_select_desc.setText(strImgDesc);

            return bitmap;
        }
    }

    /**
     * Reads the favourite rows whose position column matches position, off the main thread. It
     * sets favouriteState and the favourite icon from the result: no rows gives favouriteState 1
     * and btnfav2, any row gives favouriteState 2 and btnfav1.
     */
    private class Favourites extends AsyncTask<String, Integer, Integer>
    {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... strings) {

            // Cleared first so rows from an earlier run do not count toward the favourite state.
            informFav.clear();

            // Locals, so a favourite tap on the main thread meanwhile can't swap or close them.
            DBAdapter myDbHelper = new DBAdapter(DrawingActivity.this);

            try {
                myDbHelper.createDataBase();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            try {
                myDbHelper.openDataBase();
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }

            // Only a read is needed, so a readable database is opened here, while the tap handlers
            // open writable ones.
            SQLiteDatabase db = myDbHelper.getReadableDatabase();

            try {
                // Any exception in this block is caught and ignored, so onPostExecute still runs
                // with whatever rows were added before the failure.
                Cursor cur = db.rawQuery("select * from tattoo where position='" + position + "';", null);
                Log.d("SIZWA", "" + cur.getCount());
                if (cur.getCount() != 0) {
                    if (cur.moveToFirst()) {
                        do {
                            Favgetset obj = new Favgetset();
                            cur.getString(cur.getColumnIndex("id"));
                            Title = cur.getString(cur.getColumnIndex("title"));
                            step = cur.getString(cur.getColumnIndex("step"));
                            Log.d("viewdd", "" + cur.getColumnIndex("step"));
                            iposition = cur.getString(cur.getColumnIndex("position"));
                            level = cur.getString(cur.getColumnIndex("level"));
                            main_image = cur.getString(cur.getColumnIndex("main_img"));
                            obj.setTitle(Title);
                            obj.setStep_imgs(step);
                            obj.setPosition(iposition);
                            obj.setLevel(level);
                            obj.setMain_img(main_image);
                            informFav.add(obj);
                        } while (cur.moveToNext());
                    }
                }
                cur.close();
                db.close();
                myDbHelper.close();
            } catch (Exception e) {

            }
            // The result value is not used; the outcome is passed on through informFav.
            return null;
        }
        /**
         * Runs on the main thread after doInBackground returns, which is why it can change
         * img_favorite.
         */
        @Override
        protected void onPostExecute(Integer integer)
        {
            Log.d("CheckB",""+toolbarState);
            if (informFav.size()==0)
            {
                img_favorite.setBackgroundResource(R.drawable.btnfav2);
                favouriteState=1;
            }
            else
            {
                img_favorite.setBackgroundResource(R.drawable.btnfav1);
                favouriteState=2;
            }
        }
    }
}
