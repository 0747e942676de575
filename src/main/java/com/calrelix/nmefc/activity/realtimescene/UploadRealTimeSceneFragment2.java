/*
 * Lets the user collect images from the gallery or camera into a grid, tag them with table keys
 * chosen in a SelectTableView, and hand them to UploadShareService. The static IMAGES_INFO list is
 * the shared state. The add and delete paths edit it, then updateImageAdapterUi posts a message so
 * MyHandler copies it into the adapter's DATA and refreshes the GridView. The send button's
 * progress value drives the upload cycle. Service callbacks post to MyHandler and UiHandler, which
 * set the button, hide the loading view and reset the list after success. The chooser dialog
 * reaches this fragment through a static reference to start the camera or gallery path.
 */
package com.calrelix.nmefc.activity.realtimescene;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dd.CircularProgressButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calrelix.nmefc.R;
import com.calrelix.nmefc.activity.citytravel.CityTravelSwitchFragment;
import com.calrelix.nmefc.activity.disaster.DisasterSwitchFragment;
import com.calrelix.nmefc.activity.fishing.FishingSwitchFragment;
import com.calrelix.nmefc.activity.matineenv.MatineenvSwitchFragment;
import com.calrelix.nmefc.activity.metewarn.MeteSwitchFragment;
import com.calrelix.nmefc.activity.route.RouteSwitchFragment;
import com.calrelix.nmefc.bean.RealTimeImage;
import com.calrelix.nmefc.service.UploadShareService;
import com.calrelix.nmefc.util.UploadStatus;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Screen for picking up to nine images, tagging them with table keys and uploading them through
 * UploadShareService. The image list is static, so it outlives this fragment instance;
 * onViewCreated either refills it from a running upload, keeps it for a recreated screen, or
 * resets it to just the add button.
 */
public class UploadRealTimeSceneFragment2 extends Fragment implements AdapterView.OnItemClickListener,
    AdapterView.OnItemLongClickListener, View.OnClickListener,
    UploadShareService.UploadProgressCallback {

    // select file action
    public static final int RESULT_PICK_ATTACHMENT = 1000;

    // take picture action
    public static final int RESULT_CAMERA_CREATE_IMAGE = 1001;

    /**
     * EXTRA_DATA is the argument key under which newInstance stores the calling Intent.
     * EXTRA_PHOTO_URI keeps the camera target across recreation.
     */
    private static final String EXTRA_DATA = "extra_data";
    private static final String EXTRA_PHOTO_URI = "extra_photo_uri";
    private static final String MIME_TYPE_PHOTO = "image/*";

    private static final String TAG = "UploadRTSFragment";
    /**
     * These codes are read only by MyHandler. They share values with the request codes above but
     * are never compared with them.
     */
    private static final int MSG_UPDATE_GRID_VIEW_UI = 1000;
    private static final int MSG_UPDATE_SEND_BTN_UI_BY_PROCESS_CHANGED = 1001;
    private static final int MSG_UPDATE_SEND_BTN_UI_BY_UPLOAD_FAILED = 1002;
    /**
     * The add-button entry counts toward this limit. With nine images plus the add button the size
     * is 10, so isMaxImageSize rejects the next image.
     */
    private static final int MAX_IMAGE_SIZE = 10;

    /**
     * Backing list for the grid, shared by every instance of this fragment. initImageInfo and
     * addImageInfo leave an add-button item as its last entry, so a size of 1 means no real image
     * has been chosen.
     */
    private static final List<RealTimeImage> IMAGES_INFO = new ArrayList<RealTimeImage>();

    /**
     * maps the calling switch fragment's simple class name to the table keys
     * that can be selected for the uploaded images.
     */
    private static final HashMap<String, String[]> TABLE_CACHE = new HashMap<String, String[]>();

    static {
        // The keys are simple class names, matched against the "extra_current_table" extra in
        // chooseImageTypeViewUi. A page not listed here gets no table selector.
        TABLE_CACHE.put(MatineenvSwitchFragment.class.getSimpleName(), new String[]{
            "wave_fc", "temp_fc", "tidal_fc", "near_sea_fc", "sea_ice_fc"
        });

        TABLE_CACHE.put(DisasterSwitchFragment.class.getSimpleName(), new String[]{
            "typhoon", "tsunami", "wave", "ice"
        });

        TABLE_CACHE.put(MeteSwitchFragment.class.getSimpleName(), new String[]{
            "typhoon_fc", "windfarm_fc"
        });

        TABLE_CACHE.put(CityTravelSwitchFragment.class.getSimpleName(), new String[]{
            "city_fc", "beach_fc", "resort_fc"
        });

        TABLE_CACHE.put(FishingSwitchFragment.class.getSimpleName(), new String[]{
            "fishsite_fc"
        });

        TABLE_CACHE.put(RouteSwitchFragment.class.getSimpleName(), new String[]{
            "route_fc"
        });
    }

    /**
     * Set in onViewCreated and used for every toast, including the ones shown by the duplicate and
     * size checks.
     */
    private Context mContext;

    private LayoutInflater mInflater;

    private ImageAdapter mAdapter;

    private GridMode mGridMode;

    /**
     * MediaStore row the camera writes into. addImageFromCamera sets it, onActivityResult reads
     * it, and onSaveInstanceState keeps it.
     */
    private Uri photoUri;

    private SelectTableView mSelectTableView;

    private CircularProgressButton mSendBtn;

    /**
     * Created at the end of onViewCreated. updateImageAdapterUi dereferences it, so no grid
     * refresh can be requested before then.
     */
    private MyHandler mHandler;

    // the body selected in the calling page, passed in the intent extra data.
    private String mBodyType = null;

    private View mLoadingView;

    private UiHandler mUiHandler;

    /**
     * The whole calling Intent is stored as one parcelable argument, which is why the Bundle is
     * sized for a single entry. onViewCreated reads the table and body extras from it.
     */
    public static UploadRealTimeSceneFragment2 newInstance(Intent data) {
        UploadRealTimeSceneFragment2 fragment = new UploadRealTimeSceneFragment2();
        Bundle args = new Bundle(1);
        args.putParcelable(EXTRA_DATA, data);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Created here, before the view exists, so an upload callback always finds a handler. It
        // holds the fragment only weakly.
        mUiHandler = new UiHandler(this);
        // The camera may still be writing to photoUri when the activity is recreated.
        if (savedInstanceState != null) photoUri = savedInstanceState.getParcelable(EXTRA_PHOTO_URI);
        return inflater.inflate(R.layout.upload_real_time_scene_layout, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // photoUri is null when no capture is pending, and the bundle then stores null.
        outState.putParcelable(EXTRA_PHOTO_URI, photoUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A gallery result is handled only when it is OK, so a cancelled pick leaves the list
        // unchanged.
        if (requestCode == RESULT_PICK_ATTACHMENT) {
            if (resultCode == Activity.RESULT_OK) {
                onAddAttachResult(data);
            }
        } else if (requestCode == RESULT_CAMERA_CREATE_IMAGE && resultCode == Activity.RESULT_OK) {
            // The image is the one written to photoUri, whether or not extras come back.
            if (photoUri != null) {
                List<RealTimeImage> images = new ArrayList<RealTimeImage>();
                RealTimeImage imageData = new RealTimeImage();
                imageData.setUri(photoUri.toString());
                images.add(imageData);
                // addImage passes the new image through the duplicate and size checks before
                // redrawing.
                addImage(images);
            }
        } else if (requestCode == RESULT_CAMERA_CREATE_IMAGE && photoUri != null) {
            // A cancelled capture leaves the inserted MediaStore row empty.
            getActivity().getContentResolver().delete(photoUri, null, null);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLoadingView = view.findViewById(R.id.loading_view);

        // The selector is built before chooseImageTypeViewUi because that method may attach it to
        // the layout and fill it.
        mSelectTableView = generateSelectTableView();
        // mContext must be set before any addImageInfo call, because the duplicate and limit
        // checks toast with it.
        mContext = getActivity();
        mGridMode = GridMode.normal;
        this.mInflater = LayoutInflater.from(mContext);
        Intent data = getArguments().getParcelable(EXTRA_DATA);
        GridView gridView = Util.getView(view, R.id.grid_view);

        chooseImageTypeViewUi(data, view);

        mSendBtn = Util.getView(view, R.id.share_btn);
        mSendBtn.setOnClickListener(this);
        // A chooser dialog restored with a recreated activity acts on this fragment.
        CreateChooserDialogFragment.mFragment = this;

        // If an upload survived the previous instance, its images are shown again, and the
        // service's callback is moved to this fragment. A recreated screen keeps its images.
        if (UploadShareService.isUploading()) {
            addImageInfo(UploadShareService.getCurrentUploadingData());
            UploadShareService.resetUploadCallback(this);
        } else if (savedInstanceState == null || IMAGES_INFO.isEmpty()) {
            initImageInfo();
        }

        Log.d(TAG, "check images_info size: " + getImagesInfo().size());

        // The adapter and handler are created only after the list is settled. The
        // updateImageAdapterUi call at the end then copies the list into the adapter.
        mAdapter = new ImageAdapter(getActivity(), this);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);

        mHandler = new MyHandler(this);
        updateImageAdapterUi();
    }

    /**
     * Leaves selection mode, unchecks every entry and redraws the grid.
     */
    public void changeModeToNormal() {
        mGridMode = GridMode.normal;
        clearAllImageInfoSelected();
        updateImageAdapterUi();
    }

    public GridMode getGridMode() {
        return mGridMode;
    }

    private List<RealTimeImage> getImagesInfo() {
        return IMAGES_INFO;
    }

    /**
     * Drops every image and leaves only a fresh add-button entry.
     */
    private void initImageInfo() {
        IMAGES_INFO.clear();
        IMAGES_INFO.add(new RealTimeImage(new RealTimeImage.Builder().createAddButtonImage()));
    }

    /**
     * Returns null for a position past the end instead of throwing.
     */
    private RealTimeImage getImageInfo(int position) {
        return IMAGES_INFO.size() > position ? IMAGES_INFO.get(position) : null;
    }

    /**
     * Used by the checkbox listener in getView. The position must be in range, because a null
     * result would throw here.
     */
    private void updateImageInfoSelected(int position) {
        RealTimeImage info = getImageInfo(position);
        boolean lastSelectStatus = info.isChecked();
        info.setIsChecked(!lastSelectStatus);
    }

    /**
     * Skipped when only the add button is listed. Otherwise every entry is unchecked, the add
     * button included.
     */
    private void clearAllImageInfoSelected() {
        if (IMAGES_INFO.size() > 1) {
            for (RealTimeImage realTimeImage : IMAGES_INFO) {
                realTimeImage.setIsChecked(false);
            }
        }
    }

    /**
     * Images are added one at a time so each passes the duplicate and size checks. Example: with
     * seven images listed (size 8), picking four adds two, which brings the size to 10. The other
     * two are each dropped with a toast.
     */
    private void addImageInfo(List<RealTimeImage> info) {
        for (RealTimeImage i : info) {
            addImageInfo(i);
        }
    }

    /**
     * The && short-circuits, so a duplicate never also triggers the limit toast. When
     * RealTimeImage equality matches add-button items, removing one and appending a new one moves
     * the add button behind the new image.
     */
    private void addImageInfo(RealTimeImage info) {
        if (!hasSameImageInfo(info) && !isMaxImageSize()) {
            IMAGES_INFO.remove(new RealTimeImage(new RealTimeImage.Builder().createAddButtonImage()));
            IMAGES_INFO.add(info);
            IMAGES_INFO.add(new RealTimeImage(new RealTimeImage.Builder().createAddButtonImage()));
        }
    }

    /**
     * The add-button entry is never removed here, so deleting every image leaves the grid with
     * just the add button.
     */
    private void removeImageInfo(RealTimeImage info) {
        if (!info.isAddBtn()) {
            IMAGES_INFO.remove(info);
        }
    }

    private void removeImageInfo(int position) {
        if (IMAGES_INFO.size() > position) {
            IMAGES_INFO.remove(position);
        }
    }

    /**
     * Relies on List.contains, that is RealTimeImage.equals. A toast is shown as a side effect.
     */
    private boolean hasSameImageInfo(RealTimeImage info) {
        boolean ret = IMAGES_INFO.contains(info);
        if (ret) {
            Toast.makeText(mContext, getString(R.string.real_time_image_repeated_addition),
                Toast.LENGTH_SHORT).show();
        }
        return ret;
    }

    private boolean isMaxImageSize() {
        boolean isMax = IMAGES_INFO.size() >= MAX_IMAGE_SIZE;
        if (isMax) {
            Toast.makeText(mContext, getString(R.string.real_time_image_max_number),
                Toast.LENGTH_SHORT).show();
        }
        return isMax;
    }

    /**
     * Returns the selected tag keys as one string from the selector. An empty result blocks the
     * upload in onClick.
     */
    private String getImageType() {
        return mSelectTableView.getTablesBySelected();
    }

    /**
     * Re-checks the key the calling page passed as its body.
     */
    private void resetBodyCheckboxChecked() {
        mSelectTableView.setCheckedByTagKey(true, mBodyType);
    }

    private void updateTypeCheckboxChecked(boolean checked) {
        mSelectTableView.setCheckedAll(checked);
    }

    /**
     * Both extras must be non-empty, and the table must map to a non-empty key array. Only then is
     * the selector added to share_control_view, filled with those keys and given the body key
     * checked. In every other case it stays detached.
     */
    private void chooseImageTypeViewUi(Intent intent, View contentView) {

        if (intent != null) {
            String classTable = intent.getStringExtra("extra_current_table");

            mBodyType = intent.getStringExtra("extra_current_body");
            if (!TextUtils.isEmpty(classTable) && !TextUtils.isEmpty(mBodyType)) {
                String[] tagKeys = TABLE_CACHE.get(classTable);

                if (tagKeys != null && tagKeys.length > 0) {
                    LinearLayout selectTableViewContainer = Util.getView(contentView, R.id
                        .share_control_view);
                    selectTableViewContainer.addView(mSelectTableView);

                    mSelectTableView.refreshViewByTableArray(tagKeys);
                    mSelectTableView.setCheckedByTagKey(true, mBodyType);
                }
            }
        }
    }

    private SelectTableView generateSelectTableView() {
        SelectTableView selectTableView = new SelectTableView(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
            .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        selectTableView.setLayoutParams(params);
        return selectTableView;
    }

    /**
     * A multi-select pick returns its URIs in ClipData. A single pick, or any pick below API 16,
     * returns one URI in getData.
     */
    public void onAddAttachResult(Intent data) {
        Log.d(TAG, "onAddAttachResult");
        List<RealTimeImage> images = new ArrayList<RealTimeImage>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                int size = clipData.getItemCount();
                for (int i = 0; i < size; i++) {
                    RealTimeImage realTimeImage = new RealTimeImage();
                    Uri uri = clipData.getItemAt(i).getUri();
                    // Takes a persistable read grant on API 19 and later, the same levels at which
                    // addImageFromGallery uses ACTION_OPEN_DOCUMENT. The picked documents then
                    // stay readable after this result is handled.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        getActivity().getContentResolver().takePersistableUriPermission(uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    realTimeImage.setUri(uri.toString());
                    images.add(realTimeImage);
                }
                addImage(images);
                return;
            }
        }
        // This fallback runs when there is no ClipData. It reads the single URI from getData.
        RealTimeImage realTimeImage = new RealTimeImage();
        realTimeImage.setUri(data.getData().toString());
        images.add(realTimeImage);
        addImage(images);
    }

    private void addImage(List<RealTimeImage> data) {
        addImageInfo(data);
        updateImageAdapterUi();
    }

    private void doAdd() {
        showChooserDialog();
    }


    /**
     * newInstance stores this fragment in the dialog's static field before the dialog is shown.
     */
    private void showChooserDialog() {
        CreateChooserDialogFragment.newInstance(this).show(getActivity().getFragmentManager(),
            CreateChooserDialogFragment.TAG);
    }

    /**
     * Looks the dialog up by tag in the framework fragment manager it was shown in. Does nothing
     * if the dialog is already gone.
     */
    private void dismissChooserDialog() {
        DialogFragment dialogFragment =
            (DialogFragment) getActivity().getFragmentManager().findFragmentByTag
                (CreateChooserDialogFragment.TAG);
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    /**
     * ACTION_OPEN_DOCUMENT is used from API 19, ACTION_GET_CONTENT below that. Multiple selection
     * is requested from API 18. CATEGORY_OPENABLE limits results to URIs that can be opened as
     * streams.
     */
    private void addImageFromGallery() {
        Intent intent;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        }
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        intent.setType(MIME_TYPE_PHOTO);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.chooser_title)),
            RESULT_PICK_ATTACHMENT);
    }


    /**
     * Inserts an empty MediaStore row first and passes its URI as EXTRA_OUTPUT, so the camera
     * writes the full image there. The timestamp only sets the row's title.
     */
    private void addImageFromCamera() {
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmssSS");
        String filename = timeStampFormat.format(new Date());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, filename);
        values.put(MediaStore.Images.Media.DESCRIPTION, "Image from Android Emulator");
        photoUri = getActivity().getContentResolver().insert(MediaStore.Images.Media
            .EXTERNAL_CONTENT_URI, values);
        Intent initPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        initPhoto.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(initPhoto, RESULT_CAMERA_CREATE_IMAGE);
    }

    /**
     * In selected mode a tap toggles the entry's check. In normal mode only the add button reacts,
     * by opening the chooser. Uploading mode has no case, so taps do nothing while a send runs.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RealTimeImage realTimeImage = getImageInfo(position);
        if (realTimeImage != null) {
            switch (mGridMode) {
                case selected:
                    realTimeImage.setIsChecked(!realTimeImage.isChecked());
                    updateImageAdapterUi();
                    break;
                case normal:
                    if (realTimeImage.isAddBtn()) {
                        doAdd();
                    }
                    break;
            }
        }
    }


    /**
     * A long press on a real image in normal mode starts selection mode. The hosting activity must
     * implement Callback, or the cast throws ClassCastException. Returning true consumes the press
     * in every case.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        RealTimeImage realTimeImage = getImageInfo(position);
        if (realTimeImage != null && !realTimeImage.isAddBtn() && mGridMode == GridMode.normal) {
            mGridMode = GridMode.selected;
            clearAllImageInfoSelected();
            ((Callback) getActivity()).showDeleteBtn();
            updateImageAdapterUi();
        }
        return true;
    }

    /**
     * Iterates a copy, because removing from IMAGES_INFO while iterating it would throw
     * ConcurrentModificationException.
     */
    public void deleteSelectedImage() {
        List<RealTimeImage> copyInfo = new ArrayList<RealTimeImage>(getImagesInfo().size());
        copyInfo.addAll(getImagesInfo());
        for (RealTimeImage i : copyInfo) {
            if (i.isChecked()) {
                removeImageInfo(i);
            }
        }
        mGridMode = GridMode.normal;
        clearAllImageInfoSelected();
        updateImageAdapterUi();
    }

    /**
     * Posts instead of updating directly, so the adapter refresh runs on the looper mHandler was
     * created on.
     */
    private void updateImageAdapterUi() {
        Message msg = mHandler.obtainMessage(MSG_UPDATE_GRID_VIEW_UI);
        mHandler.sendMessage(msg);
    }


    /**
     * Implemented by the hosting activity to show its delete button when selection mode starts.
     * deleteSelectedImage is the matching action.
     */
    public interface Callback {
        public void showDeleteBtn();
    }

    /**
     * normal lets the add button open the chooser. selected shows checkboxes on real images.
     * uploading hides the checkboxes and ignores taps.
     */
    enum GridMode {
        normal, selected, uploading
    }

    /**
     * DATA is static and holds a snapshot copied from IMAGES_INFO by update. getItem returns null,
     * so the fragment looks entries up by position through getImageInfo.
     */
    private static class ImageAdapter extends BaseAdapter {

        static List<RealTimeImage> DATA = new ArrayList<RealTimeImage>();
        private UploadRealTimeSceneFragment2 mFragment;
        private LayoutInflater inflater;
        private DisplayImageOptions options;

        ImageAdapter(Context context, UploadRealTimeSceneFragment2 fragment) {
            this.mFragment = fragment;
            inflater = LayoutInflater.from(context);

            // Shows a placeholder while loading and a fallback drawable for an empty URI or a
            // failure. Results are cached in memory and on disk, EXIF orientation is applied, and
            // RGB_565 uses half the bitmap memory of ARGB_8888.
            options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.no_pictures)
                .showImageForEmptyUri(R.drawable.no_details)
                .showImageOnFail(R.drawable.no_details)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        }

        /**
         * Clears and then copies, so DATA stays a separate list. Edits to IMAGES_INFO appear only
         * after the next update.
         */
        public void update(List<RealTimeImage> data) {
            DATA.clear();
            DATA.addAll(data);
        }

        @Override
        public int getCount() {
            return DATA.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through ViewHolder. Every visibility is set on each bind, because a
         * recycled row may last have shown the other kind of entry.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final RealTimeImage imageInfo = DATA.get(position);
            View view = convertView;
            final ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.real_image_item_layout, parent, false);
                holder = new ViewHolder();
                assert view != null;
                holder.imageView = Util.getView(view, R.id.image);
                holder.checkBox = Util.getView(view, R.id.checkbox);
                holder.title = Util.getView(view, R.id.text);
                holder.layout = Util.getView(view, R.id.real_image_item_layout);
                holder.progressBar = Util.getView(view, R.id.progress);
                holder.addBtn = Util.getView(view, R.id.add);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            if (!imageInfo.isAddBtn()) {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.addBtn.setVisibility(View.GONE);
                // display image via universal image loader
                ImageLoader.getInstance().displayImage(imageInfo.getUri(), holder.imageView, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        holder.progressBar.setProgress(0);
                        holder.progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        holder.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        holder.progressBar.setVisibility(View.GONE);
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        // Converts bytes to a percentage, for example 512 of 2048 gives
                        // round(25.0) = 25.
                        holder.progressBar.setProgress(Math.round(100.0f * current / total));
                    }
                });
                holder.title.setVisibility(View.GONE);
            } else {
                holder.title.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.GONE);
                holder.addBtn.setVisibility(View.VISIBLE);
                holder.addBtn.setImageDrawable(mFragment.getResources().getDrawable(R.drawable.ic_add));
                holder.title.setText(R.string.add_more);
                holder.progressBar.setVisibility(View.GONE);
            }
            // The checkbox appears only in selected mode and only on real images.
            switch (mFragment.getGridMode()) {
                case normal:
                    holder.checkBox.setVisibility(View.GONE);
                    break;
                case selected:
                    if (!imageInfo.isAddBtn()) {
                        holder.checkBox.setVisibility(View.VISIBLE);

                        holder.checkBox.setChecked(imageInfo.isChecked());
                        // The listener is replaced on each bind, so a recycled checkbox toggles
                        // the position it now shows before redrawing.
                        holder.checkBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mFragment.updateImageInfoSelected(position);
                                mFragment.updateImageAdapterUi();
                            }
                        });
                    } else {
                        holder.checkBox.setVisibility(View.GONE);
                    }
                    break;
                case uploading:
                    holder.checkBox.setVisibility(View.GONE);
                    break;
            }
            return view;
        }

        static class ViewHolder {
            ImageView addBtn;
            ImageView imageView;
            TextView title;
            RelativeLayout layout;
            CheckBox checkBox;
            ProgressBar progressBar;
        }
    }

    /**
     * Built on the framework DialogFragment and shown through getFragmentManager, not the support
     * manager this fragment belongs to.
     */
    public static class CreateChooserDialogFragment extends DialogFragment {
        public static final String TAG = "CreateAccountDialogFragment";

        /**
         * Static, so the dialog's buttons act on whichever fragment last called newInstance or
         * last had its view created.
         */
        private static UploadRealTimeSceneFragment2 mFragment;

        public static CreateChooserDialogFragment newInstance(UploadRealTimeSceneFragment2 fragment) {
            mFragment = fragment;
            return new CreateChooserDialogFragment();
        }

        /**
         * Each button starts its picker through the static fragment and then dismisses this dialog
         * by tag.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            setCancelable(true);
            Dialog dialog = new Dialog(getActivity(), R.style.RealTimeDialogStyle);
            dialog.setTitle(R.string.chooser_add_image_mode);
            dialog.setContentView(R.layout.create_chooser_dialog_layout);
            Button fromCameraBtn = (Button) dialog.findViewById(R.id.camera_btn);
            fromCameraBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFragment.addImageFromCamera();
                    mFragment.dismissChooserDialog();
                }
            });
            Button fromGalleryBtn = (Button) dialog.findViewById(R.id.gallery_btn);
            fromGalleryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFragment.addImageFromGallery();
                    mFragment.dismissChooserDialog();
                }
            });

            return dialog;
        }
    }

    @Override
    public void onClick(View v) {
        // The list must hold at least one real image beyond the add button (size above 1).
        // Otherwise the tap only shows the no-image toast.
        if (v.getId() == R.id.share_btn && getImagesInfo().size() > 1) {

            if (mSendBtn.getProgress() == CircularProgressButton.IDLE_STATE_PROGRESS
                || mSendBtn.getProgress() == CircularProgressButton.ERROR_STATE_PROGRESS) {

                // Resets an error state of -1 to idle 0 before the types are checked, so a failed
                // send can be retried.
                mSendBtn.setProgress(CircularProgressButton.IDLE_STATE_PROGRESS);

                final String types = getImageType();

                if (!TextUtils.isEmpty(types)) {
                    this.mGridMode = GridMode.uploading;
                    // Every entry gets the joined types string, the add-button entry included.
                    for (RealTimeImage i : getImagesInfo()) {
                        i.setType(types);
                    }

                    // The types are already copied onto the images, so clearing the checkboxes
                    // does not change this upload.
                    updateTypeCheckboxChecked(false);

                    showLoadingView();
                    // Passes the static list itself and this fragment as the progress callback.
                    UploadShareService.startUploadService(getActivity(), getImagesInfo(), this);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.real_time_image_error_type_null)
                        , Toast.LENGTH_SHORT).show();
                }

            }// progress 100 means the upload succeeded
            else if (mSendBtn.getProgress() == CircularProgressButton.SUCCESS_STATE_PROGRESS) {
                // A tap after success only resets the screen; it does not upload again.
                clearUiCache();
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.real_time_image_error_img_null), Toast.LENGTH_SHORT).show();
        }
    }

    private void showLoadingView() {
        mUiHandler.showLoadingView();
    }

    private void hideLoadingViewByMessage(String message) {
        mUiHandler.hideLoadingViewByMessage(message);
    }

    /**
     * Returns the button to idle 0, resets the list to the add button, redraws, leaves uploading
     * mode and re-checks the body key.
     */
    private void clearUiCache() {
        mSendBtn.setProgress(CircularProgressButton.IDLE_STATE_PROGRESS);
        initImageInfo();
        updateImageAdapterUi();
        mGridMode = GridMode.normal;
        mSelectTableView.setCheckedByTagKey(true, mBodyType);
        resetBodyCheckboxChecked();
    }

    /**
     * Posts the percent as arg1, so the button's progress changes on mHandler's looper.
     */
    @Override
    public void onProgressChanged(int percent) {
        Log.d(TAG, "onProgressChanged callback: " + percent);
        Message msg = mHandler.obtainMessage(MSG_UPDATE_SEND_BTN_UI_BY_PROCESS_CHANGED);
        msg.arg1 = percent;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onUploadStatusChanged(UploadStatus.Status status) {
        Log.d(TAG, "onUploadStatusChanged");
    }

    /**
     * The success text makes UiHandler hide the loading view and call clearUiCache.
     */
    @Override
    public void onComplete() {
        Log.d(TAG, "onComplete callback");
        hideLoadingViewByMessage(mContext.getString(R.string.update_success_str));
    }

    @Override
    public void onUploadFailed(RealTimeImage realTimeImage) {
        Message msg = mHandler.obtainMessage(MSG_UPDATE_SEND_BTN_UI_BY_UPLOAD_FAILED);
        // Both handlers are created on the main thread and share its looper, so this -1 update is
        // handled before the hide message, which keeps the images for a retry.
        mHandler.sendMessage(msg);
        hideLoadingViewByMessage(mContext.getString(R.string.update_failed_str));
    }

    /**
     * Holds the fragment weakly, so pending messages do not keep it alive. A message that arrives
     * after the fragment is gone is dropped.
     */
    private final static class UiHandler extends Handler {
        private static final int MSG_SHOW_LOADING_VIEW = 1;
        private static final int MSG_HIDE_LOADING_VIEW = 2;

        private WeakReference<UploadRealTimeSceneFragment2> reference;

        public UiHandler(UploadRealTimeSceneFragment2 me) {
            reference = new WeakReference<UploadRealTimeSceneFragment2>(me);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UploadRealTimeSceneFragment2 me = reference.get();
            if (me == null) return;
            switch (msg.what) {
                case MSG_SHOW_LOADING_VIEW:
                    me.mLoadingView.setVisibility(View.VISIBLE);
                    break;

                case MSG_HIDE_LOADING_VIEW:
                    // The toast text also decides the outcome, because it is compared with the
                    // failure string below.
                    String text = (String) msg.obj;
                    me.mLoadingView.setVisibility(View.GONE);
                    Toast.makeText(me.mContext, text, Toast.LENGTH_SHORT).show();
                    // Only a success empties the image list and resets the button to 0. A failure
                    // keeps the images and the -1, so send retries them.
                    if (!text.equals(me.mContext.getString(R.string.update_failed_str))) {
                        me.clearUiCache();
                    }
                    break;
            }
        }

        private void showLoadingView() {
            sendEmptyMessage(MSG_SHOW_LOADING_VIEW);
        }

        private void hideLoadingViewByMessage(String message) {
            Message msg = obtainMessage(MSG_HIDE_LOADING_VIEW);
            msg.obj = message;
            sendMessage(msg);
        }
    }


    /**
     * Holds the fragment weakly, so queued grid, progress and failure updates are dropped once it
     * is gone.
     */
    static class MyHandler extends Handler {
        private final WeakReference<UploadRealTimeSceneFragment2> fragments;

        public MyHandler(UploadRealTimeSceneFragment2 fragment) {
            fragments = new WeakReference<UploadRealTimeSceneFragment2>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UploadRealTimeSceneFragment2 mFragment = fragments.get();
            if (mFragment != null) {
                switch (msg.what) {
                    case MSG_UPDATE_GRID_VIEW_UI:
                        // Copies the static list into the adapter's own DATA before notifying, so
                        // the grid sees the latest edits.
                        mFragment.mAdapter.update(mFragment.getImagesInfo());
                        mFragment.mAdapter.notifyDataSetChanged();
                        break;
                    case MSG_UPDATE_SEND_BTN_UI_BY_PROCESS_CHANGED:
                        mFragment.mSendBtn.setProgress(msg.arg1);
                        break;
                    case MSG_UPDATE_SEND_BTN_UI_BY_UPLOAD_FAILED:
                        mFragment.mSendBtn.setProgress(CircularProgressButton.ERROR_STATE_PROGRESS);
                        break;
                    default:
                        Log.d(TAG, "Error un-know message: " + msg.what);

                }
            }

        }
    }
}
