/*
 * Collects pictures from the gallery or camera into a grid, tags them with category codes taken
 * from checkboxes, and hands them to UploadShareService for upload. The picture list lives in the
 * static IMAGES_INFO. initImageInfo and addImageInfo keep an add-button entry at its end. Each
 * change to the list is followed by updateImageAdapterUi, which posts a message so MyHandler
 * copies the list into the adapter and refreshes the grid. GridMode decides what taps do: normal
 * opens the chooser from the add entry, selected toggles checks for deletion, and uploading
 * ignores taps. The send button's progress value doubles as upload state, and service callbacks
 * reach it through the same handler.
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
import com.calrelix.nmefc.bean.RealTimeImage;
import com.calrelix.nmefc.service.UploadShareService;
import com.calrelix.nmefc.util.UploadStatus;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The hosting activity must implement Callback, because onItemLongClick casts getActivity() to it.
 * Upload progress and failure reach this fragment through the UploadProgressCallback methods near
 * the end.
 */
public class UploadRealTimeSceneFragment extends Fragment implements
        AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener,
        UploadShareService.UploadProgressCallback {
    private static final String TAG = "UploadRTSFragment";
    private static final String EXTRA_DATA = "extra_data";
    private static final String EXTRA_PHOTO_URI = "extra_photo_uri";
    private static final String MIME_TYPE_PHOTO = "image/*";
    /**
     * Request code for the gallery picker; onActivityResult routes it to onAddAttachResult.
     */
    public static final int RESULT_PICK_ATTACHMENT = 1000;
    /**
     * Request code for the camera capture; its result is read back from mPhotoUri, not from the
     * returned intent.
     */
    public static final int RESULT_CAMERA_CREATE_IMAGE = 1001;

    /**
     * Counts the trailing add-button entry as well, so the grid holds at most nine real pictures
     * (see isMaxImageSize).
     */
    private static final int MAX_IMAGE_SIZE = 10;
    /**
     * Static, so the list outlives a single fragment instance and is shared by all of them.
     * onViewCreated relies on this to keep the pictures across recreation and during a running
     * upload.
     */
    private static final List<RealTimeImage> IMAGES_INFO = new ArrayList<>();

    /**
     * Message codes handled by MyHandler.handleMessage; each names the UI piece it refreshes.
     */
    private static final int MSG_UPDATE_GRID_VIEW_UI = 1000;
    private static final int MSG_UPDATE_SEND_BTN_UI_BY_PROCESS_CHANGED = 1001;
    private static final int MSG_UPDATE_SEND_BTN_UI_BY_UPLOAD_FAILED = 1002;

    private Context mContext;

    /**
     * Starts as normal in onViewCreated, becomes selected on a long press, and becomes uploading
     * when a send starts.
     */
    private GridMode mGridMode;
    private CircularProgressButton mSendBtn;
    private ImageAdapter mAdapter;

    private MyHandler mHandler;
    private CheckBox mExtratropicalWarnCheckBox;
    private CheckBox mWaveWarnCheckBox;
    private CheckBox mTsunamiWarnCheckBox;
    private CheckBox mIceWarnCheckbox;
    private CheckBox mCityCheckBox;
    private CheckBox mBeachCheckBox;
    private CheckBox mResortCheckBox;

    /**
     * Body key read from the launching intent; it picks which checkbox starts checked and is
     * restored by resetBodyCheckboxChecked.
     */
    private String mBodyType;
    private LayoutInflater mInflater;
    /**
     * URI of the MediaStore row made for the current camera capture; null until addImageFromCamera
     * runs.
     */
    private Uri mPhotoUri;

    /**
     * The launching intent is stored in the arguments so that onViewCreated can read the table and
     * body extras again after recreation. Bundle(1) only sizes the bundle for this one entry.
     */
    public static UploadRealTimeSceneFragment newInstance(Intent data) {
        UploadRealTimeSceneFragment f = new UploadRealTimeSceneFragment();
        Bundle b = new Bundle(1);
        b.putParcelable(EXTRA_DATA, data);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The camera may still be writing to mPhotoUri when the activity is recreated.
        if (savedInstanceState != null) mPhotoUri = savedInstanceState.getParcelable(EXTRA_PHOTO_URI);
        return inflater.inflate(R.layout.upload_real_time_scene_layout, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending capture URI so that a result arriving after recreation can still find
        // the picture or delete the empty row.
        outState.putParcelable(EXTRA_PHOTO_URI, mPhotoUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled here; a cancelled gallery pick changes nothing.
        if (requestCode == RESULT_PICK_ATTACHMENT) {
            if (resultCode == Activity.RESULT_OK) {
                onAddAttachResult(data);
            }
        } else if (requestCode == RESULT_CAMERA_CREATE_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                // A camera app that saves to EXTRA_OUTPUT may return no data, no extras or some
                // extras. In every case the picture is at mPhotoUri, the MediaStore row inserted
                // in addImageFromCamera.
                if (mPhotoUri != null) {
                    List<RealTimeImage> list = new ArrayList<>();
                    RealTimeImage realTimeImage = new RealTimeImage();
                    realTimeImage.setUri(mPhotoUri.toString());
                    list.add(realTimeImage);
                    // Goes through the same duplicate and size checks as gallery picks, so a
                    // capture can be rejected with a toast when the grid is full.
                    addImage(list);
                }
            } else if (mPhotoUri != null) {
                // A cancelled capture leaves the inserted MediaStore row empty.
                getActivity().getContentResolver().delete(mPhotoUri, null, null);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        // Every new view starts in normal mode, even if the previous view was in selected or
        // uploading mode.
        mGridMode = GridMode.normal;
        mInflater = LayoutInflater.from(mContext);
        Intent data = getArguments().getParcelable(EXTRA_DATA);
        GridView gridView = Util.getView(view, R.id.grid_view);
        // Must run after mInflater is set, because it inflates the checkbox layout with it.
        chooseImageTypeViewUi(data, view);
        mSendBtn = Util.getView(view, R.id.share_btn);
        mSendBtn.setOnClickListener(this);
        // A chooser dialog restored with a recreated activity acts on this fragment.
        CreateChooserDialogFragment.mFragment = this;

        // When an upload is still running, this fragment takes over the service callback and
        // re-adds the images being uploaded. Entries already in the static list are skipped as
        // duplicates, with a toast. A recreated screen keeps its images.
        if (UploadShareService.isUploading()) {
            addImageInfo(UploadShareService.getCurrentUploadingData());
            UploadShareService.resetUploadCallback(this);
        } else if (savedInstanceState == null || IMAGES_INFO.isEmpty()) {
            // Starts a fresh list holding only the add-button entry on first creation. It also
            // does this when a saved state comes back with the static list empty.
            initImageInfo();
        }

        Log.d(TAG, "check images_info size: " + getImagesInfo().size());
        mAdapter = new ImageAdapter(getActivity(), this);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        // Created on the thread running onViewCreated, which is the main thread, so posted
        // messages run there. This lets service callbacks touch views safely.
        mHandler = new MyHandler(this);
        updateImageAdapterUi();
    }

    /**
     * Leaves selected mode without deleting anything and clears every check mark.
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

    private void initImageInfo() {
        IMAGES_INFO.clear();
        IMAGES_INFO.add(new RealTimeImage(new RealTimeImage.Builder().createAddButtonImage()));
    }

    /**
     * Returns null for a position past the end instead of throwing; callers check for null, except
     * updateImageInfoSelected.
     */
    private RealTimeImage getImageInfo(int position) {
        return IMAGES_INFO.size() > position ? IMAGES_INFO.get(position) : null;
    }

    /**
     * Flips the check mark of the entry at position; the position comes from the adapter, whose
     * DATA mirrors IMAGES_INFO after each update.
     */
    private void updateImageInfoSelected(int position) {
        RealTimeImage info = getImageInfo(position);
        boolean lastSelectStatus = info.isChecked();
        info.setIsChecked(!lastSelectStatus);
    }

    private void clearAllImageInfoSelected() {
        // With only the add-button entry present there is nothing to uncheck, so the loop is
        // skipped.
        if (IMAGES_INFO.size() > 1) {
            for (RealTimeImage image : IMAGES_INFO) {
                image.setIsChecked(false);
            }
        }
    }

    private void addImageInfo(List<RealTimeImage> info) {
        for (RealTimeImage i : info) {
            addImageInfo(i);
        }
    }

    /**
     * The duplicate check runs first, and because && short-circuits, a duplicate never reaches the
     * size check or shows its toast. On success the add-button entry is removed and added again
     * after the new picture, so it stays last. Example: [A, add] plus B gives [A, B, add].
     */
    private void addImageInfo(RealTimeImage info) {
        if (!hasSameImageInfo(info) && !isMaxImageSize()) {
            // Finds the add-button entry by equality with a freshly built add-button image, so
            // this depends on how RealTimeImage defines equals.
            IMAGES_INFO.remove(new RealTimeImage(new RealTimeImage.Builder().createAddButtonImage()));
            IMAGES_INFO.add(info);
            IMAGES_INFO.add(new RealTimeImage(new RealTimeImage.Builder().createAddButtonImage()));
        }
    }

    private void removeImageInfo(RealTimeImage info) {
        // The add-button entry can never be removed this way, even when it is checked.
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
     * Uses List.contains, so duplicates are decided by RealTimeImage.equals; a duplicate shows a
     * toast as a side effect.
     */
    private boolean hasSameImageInfo(RealTimeImage info) {
        boolean ret = IMAGES_INFO.contains(info);
        if (ret) {
            Toast.makeText(mContext, getString(R.string.real_time_image_repeated_addition), Toast.LENGTH_SHORT).show();
        }
        return ret;
    }

    /**
     * Example: the list starts at size 1 (the add entry) and reaches size 10 after nine pictures.
     * The tenth attempt finds 10 >= 10, shows the toast and is rejected.
     */
    private boolean isMaxImageSize() {
        boolean ret = IMAGES_INFO.size() >= MAX_IMAGE_SIZE;
        if (ret) {
            Toast.makeText(mContext, getString(R.string.real_time_image_max_number), Toast.LENGTH_SHORT).show();
        }
        return ret;
    }

    /**
     * Builds a comma-separated list of codes in a fixed order (wave, extratropical, tsunami, ice,
     * city, beach, resort), not in the order the boxes were clicked. Example: wave and ice checked
     * gives "2.1,2.2". Checkboxes that were never inflated are null and skipped. The result is
     * empty when nothing is checked, and onClick then refuses to send.
     */
    private String getImageType() {
        String str = "";
        if (mWaveWarnCheckBox != null && mWaveWarnCheckBox.isChecked()) {
            // The empty check decides whether a leading comma is needed, so the first code has
            // none and each later code gets one.
            if (TextUtils.isEmpty(str)) {
                str = "2.1";
            } else {
                str = str + ",2.1";
            }
        }
        if (mExtratropicalWarnCheckBox != null && mExtratropicalWarnCheckBox.isChecked()) {
            if (TextUtils.isEmpty(str)) {
                str = "2.5";
            } else {
                str = str + ",2.5";
            }
        }
        if (mTsunamiWarnCheckBox != null && mTsunamiWarnCheckBox.isChecked()) {
            if (TextUtils.isEmpty(str)) {
                str = "2.3";
            } else {
                str = str + ",2.3";
            }
        }
        if (mIceWarnCheckbox != null && mIceWarnCheckbox.isChecked()) {
            if (TextUtils.isEmpty(str)) {
                str = "2.2";
            } else {
                str = str + ",2.2";
            }
        }
        if (mCityCheckBox != null && mCityCheckBox.isChecked()) {
            if (TextUtils.isEmpty(str)) {
                str = "4.1";
            } else {
                str = str + ",4.1";
            }
        }
        if (mBeachCheckBox != null && mBeachCheckBox.isChecked()) {
            if (TextUtils.isEmpty(str)) {
                str = "4.2";
            } else {
                str = str + ",4.2";
            }
        }
        if (mResortCheckBox != null && mResortCheckBox.isChecked()) {
            if (TextUtils.isEmpty(str)) {
                str = "4.3";
            } else {
                str = str + ",4.3";
            }
        }
        Log.d(TAG, "check image types: " + str);
        return str;
    }

    /**
     * Returns the checkboxes to the state chooseImageTypeViewUi set up: only the box matching
     * mBodyType stays checked. Used after a successful upload.
     */
    private void resetBodyCheckboxChecked() {
        if (mCityCheckBox != null) {
            mCityCheckBox.setChecked(TextUtils.equals(mBodyType, "city_fc"));
        }

        if (mBeachCheckBox != null) {
            mBeachCheckBox.setChecked(TextUtils.equals(mBodyType, "beach_fc"));
        }

        if (mResortCheckBox != null) {
            mResortCheckBox.setChecked(TextUtils.equals(mBodyType, "resort_fc"));
        }

        if (mExtratropicalWarnCheckBox != null) {
            mExtratropicalWarnCheckBox.setChecked(TextUtils.equals(mBodyType, "typhoon"));
        }

        if (mWaveWarnCheckBox != null) {
            mWaveWarnCheckBox.setChecked(TextUtils.equals(mBodyType, "wave"));
        }

        if (mIceWarnCheckbox != null) {
            mIceWarnCheckbox.setChecked(TextUtils.equals(mBodyType, "ice"));
        }

        if (mTsunamiWarnCheckBox != null) {
            mTsunamiWarnCheckBox.setChecked(TextUtils.equals(mBodyType, "tsunami"));
        }
    }

    /**
     * Locks the category choice while an upload runs and unlocks it after the user acknowledges
     * success. Only the checkboxes that were inflated are touched.
     */
    private void updateTypeCheckboxClickable(boolean enable) {
        if (mWaveWarnCheckBox != null) {
            mWaveWarnCheckBox.setClickable(enable);
        }

        if (mExtratropicalWarnCheckBox != null) {
            mExtratropicalWarnCheckBox.setClickable(enable);
        }

        if (mTsunamiWarnCheckBox != null) {
            mTsunamiWarnCheckBox.setClickable(enable);
        }

        if (mIceWarnCheckbox != null) {
            mIceWarnCheckbox.setClickable(enable);
        }

        if (mCityCheckBox != null) {
            mCityCheckBox.setClickable(enable);
        }

        if (mBeachCheckBox != null) {
            mBeachCheckBox.setClickable(enable);
        }

        if (mResortCheckBox != null) {
            mResortCheckBox.setClickable(enable);
        }
    }

    /**
     * The intent carries a table class name and a body key. The simple class name of
     * CityTravelSwitchFragment selects the city, beach and resort boxes, and that of
     * DisasterSwitchFragment selects the four warning boxes. If either extra is missing, no
     * checkboxes are made, every checkbox field stays null and sending is refused for lack of a
     * type.
     */
    private void chooseImageTypeViewUi(Intent intent, View contentView) {
        if (intent != null) {
            String currentTableClazz = intent.getStringExtra("extra_current_table");
            mBodyType = intent.getStringExtra("extra_current_body");
            if (TextUtils.isEmpty(currentTableClazz) || TextUtils.isEmpty(mBodyType)) {
                return;
            }

            LinearLayout shareControlView = Util.getView(contentView, R.id.share_control_view);
            View imageTypeView = null;
            if (currentTableClazz.equals(CityTravelSwitchFragment.class.getSimpleName())) {
                // Inflated without a parent because it is added to share_control_view further
                // down.
                imageTypeView = mInflater.inflate(R.layout.prediction_share_check_box_layout, null, false);
                mCityCheckBox = Util.getView(imageTypeView, R.id.checkbox_share_to_city);
                mBeachCheckBox = Util.getView(imageTypeView, R.id.checkbox_share_to_beach);
                mResortCheckBox = Util.getView(imageTypeView, R.id.checkbox_share_to_resort);

                if (TextUtils.equals(mBodyType, "city_fc")) {
                    mCityCheckBox.setChecked(true);
                } else if (TextUtils.equals(mBodyType, "beach_fc")) {
                    mBeachCheckBox.setChecked(true);
                } else if (TextUtils.equals(mBodyType, "resort_fc")) {
                    mResortCheckBox.setChecked(true);
                }
            } else if (currentTableClazz.equals(DisasterSwitchFragment.class.getSimpleName())) {
                imageTypeView = mInflater.inflate(R.layout.alert_share_check_box_layout, null, false);
                mExtratropicalWarnCheckBox = Util.getView(imageTypeView, R.id.checkbox_share_to_extratropical_warn);
                mWaveWarnCheckBox = Util.getView(imageTypeView, R.id.checkbox_share_to_wave_warn);
                mIceWarnCheckbox = Util.getView(imageTypeView, R.id.checkbox_share_to_ice_warn);
                mTsunamiWarnCheckBox = Util.getView(imageTypeView, R.id.checkbox_share_to_tsunami_warn);

                if (TextUtils.equals(mBodyType, "typhoon")) {
                    mExtratropicalWarnCheckBox.setChecked(true);
                } else if (TextUtils.equals(mBodyType, "wave")) {
                    mWaveWarnCheckBox.setChecked(true);
                } else if (TextUtils.equals(mBodyType, "ice")) {
                    mIceWarnCheckbox.setChecked(true);
                } else if (TextUtils.equals(mBodyType, "tsunami")) {
                    mTsunamiWarnCheckBox.setChecked(true);
                }
            }

            if (contentView != null) {
                shareControlView.addView(imageTypeView);
            }
        }
    }

    /**
     * Handles both single and multiple picks. From Jelly Bean on, a multi-select result arrives as
     * ClipData, and each item becomes one entry. Otherwise the single URI in getData() is used.
     */
    public void onAddAttachResult(Intent data) {
        Log.d(TAG, "onAddAttachResult");
        List<RealTimeImage> images = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                int size = clipData.getItemCount();
                for (int i = 0; i < size; i++) {
                    RealTimeImage realTimeImage = new RealTimeImage();
                    Uri uri = clipData.getItemAt(i).getUri();
                    // Matches the ACTION_OPEN_DOCUMENT branch in addImageFromGallery. Taking a
                    // persistable read grant keeps the document URI readable later, for example
                    // when the upload runs.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        getActivity().getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    realTimeImage.setUri(uri.toString());
                    images.add(realTimeImage);
                }
                // The return skips the single-URI fallback below, which would otherwise add the
                // first picture a second time.
                addImage(images);
                return;
            }
        }

        RealTimeImage realTimeImage = new RealTimeImage();
        realTimeImage.setUri(data.getData().toString());
        images.add(realTimeImage);
        addImage(images);
    }

    private void addImage(List<RealTimeImage> data) {
        addImageInfo(data);
        updateImageAdapterUi();
    }

    /**
     * Only reached from onItemClick, when the add entry is tapped in normal mode.
     */
    private void doAdd() {
        showChooserDialog();
    }

    /**
     * Shown in the activity's framework FragmentManager, not the support one this fragment lives
     * in, so dismissChooserDialog must look it up there.
     */
    private void showChooserDialog() {
        CreateChooserDialogFragment.newInstance(this).show(getActivity().getFragmentManager(), CreateChooserDialogFragment.TAG);
    }

    private void dismissChooserDialog() {
        DialogFragment f = (DialogFragment) getActivity().getFragmentManager().findFragmentByTag(CreateChooserDialogFragment.TAG);
        if (f != null) {
            f.dismiss();
        }
    }

    /**
     * mFragment is static and set in newInstance and onViewCreated, so the buttons act on whichever
     * fragment last opened the dialog or had its view created. The dialog lives in the activity's
     * framework FragmentManager, which is where dismissChooserDialog looks it up by TAG.
     */
    public static class CreateChooserDialogFragment extends DialogFragment {
        /**
         * Both showChooserDialog and dismissChooserDialog find the dialog by this tag.
         */
        public static final String TAG = "CreateAccountDialogFragment";
        private static UploadRealTimeSceneFragment mFragment;

        public static CreateChooserDialogFragment newInstance(UploadRealTimeSceneFragment fragment) {
            mFragment = fragment;
            return new CreateChooserDialogFragment();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The user can back out of the dialog without picking, which leaves the list
            // unchanged.
            setCancelable(true);

            Dialog dialog = new Dialog(getActivity(), R.style.RealTimeDialogStyle);
            dialog.setTitle(R.string.chooser_add_image_mode);
            dialog.setContentView(R.layout.create_chooser_dialog_layout);

            Button fromCameraBtn = (Button) dialog.findViewById(R.id.camera_btn);
            fromCameraBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The capture is started from the fragment, so the result comes back to its
                    // onActivityResult with RESULT_CAMERA_CREATE_IMAGE.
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

    /**
     * On API levels above 18 the document picker is used so onAddAttachResult can take a
     * persistable grant. Older levels use GET_CONTENT. CATEGORY_OPENABLE limits the choice to URIs
     * that can be opened as streams.
     */
    private void addImageFromGallery() {
        Intent i;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            i = new Intent(Intent.ACTION_GET_CONTENT);
        }

        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        // Multiple selection is offered from API 18 on; its results come back as ClipData.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }

        i.setType(MIME_TYPE_PHOTO);
        startActivityForResult(Intent.createChooser(i, getString(R.string.chooser_title)), RESULT_PICK_ATTACHMENT);
    }

    /**
     * An empty MediaStore image row is inserted first, and its URI is given to the camera as
     * EXTRA_OUTPUT, so the photo is written into that row. The timestamp format runs to hundredths
     * of a second, which keeps titles apart between quick captures.
     */
    private void addImageFromCamera() {
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmssSS");
        String filename = timeStampFormat.format(new Date());

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, filename);
        values.put(MediaStore.Images.Media.DESCRIPTION, "Image from Android Emulator");

        // Stored in a field rather than a local, because the result arrives in a later callback,
        // possibly after recreation.
        mPhotoUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Intent initPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        initPhoto.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
        startActivityForResult(initPhoto, RESULT_CAMERA_CREATE_IMAGE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RealTimeImage realTimeImage = getImageInfo(position);
        if (realTimeImage != null) {
            // In selected mode a tap on the add entry also flips its check, but
            // deleteSelectedImage never removes it.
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
                case uploading:
                    break;
            }
        }
    }

    /**
     * Only a picture entry in normal mode enters selected mode. Returning true in every case
     * consumes the long press, so onItemClick does not also fire.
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
     * Implemented by the host activity to show the control that later calls deleteSelectedImage.
     */
    public interface Callback {
        void showDeleteBtn();
    }

    /**
     * Iterates over a copy because removing from IMAGES_INFO while looping over it would throw
     * ConcurrentModificationException. Afterwards the grid goes back to normal mode with every
     * check cleared.
     */
    public void deleteSelectedImage() {
        List<RealTimeImage> copyInfo = new ArrayList<>(getImagesInfo().size());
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
     * All grid refreshes go through the handler, so the adapter is only touched on the main
     * thread, one message at a time.
     */
    private void updateImageAdapterUi() {
        Message msg = mHandler.obtainMessage(MSG_UPDATE_GRID_VIEW_UI);
        mHandler.sendMessage(msg);
    }

    @Override
    public void onClick(View v) {
        // A size above 1 means at least one picture besides the add-button entry. Example: [add]
        // alone ignores the tap, while [A, add] proceeds.
        if (v.getId() == R.id.share_btn && getImagesInfo().size() > 1) {
            // Idle and error both start an upload, so a failed upload can be retried with the same
            // button. Values in between are in-progress percentages and are ignored.
            if (mSendBtn.getProgress() == CircularProgressButton.IDLE_STATE_PROGRESS
                    || mSendBtn.getProgress() == CircularProgressButton.ERROR_STATE_PROGRESS) {
                mSendBtn.setProgress(CircularProgressButton.IDLE_STATE_PROGRESS);
                String types = getImageType();
                if (!TextUtils.isEmpty(types)) {
                    mGridMode = GridMode.uploading;
                    updateTypeCheckboxClickable(false);
                    // Every entry is tagged with the same type string, the add-button entry
                    // included, and the whole list is handed to the service.
                    for (RealTimeImage i : getImagesInfo()) {
                        i.setType(types);
                    }
                    UploadShareService.startUploadService(getActivity(), getImagesInfo(), this);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.real_time_image_error_type_null), Toast.LENGTH_SHORT).show();
                }
            } else if (mSendBtn.getProgress() == CircularProgressButton.SUCCESS_STATE_PROGRESS) {
                mSendBtn.setProgress(CircularProgressButton.IDLE_STATE_PROGRESS);
                initImageInfo();
                updateImageAdapterUi();
                mGridMode = GridMode.normal;
                updateTypeCheckboxClickable(true);
                resetBodyCheckboxChecked();
            }
        }
    }

    /**
     * Called by the service, possibly off the main thread, so the percentage travels in arg1 to
     * the handler instead of touching the button here.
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

    @Override
    public void onComplete() {
        Log.d(TAG, "onComplete callback");
    }

    /**
     * The failed image is not used; any failure puts the whole send button into the error state,
     * which onClick treats as a retry.
     */
    @Override
    public void onUploadFailed(RealTimeImage realTimeImage) {
        Message msg = mHandler.obtainMessage(MSG_UPDATE_SEND_BTN_UI_BY_UPLOAD_FAILED);
        mHandler.sendMessage(msg);
    }

    /**
     * Read by ImageAdapter.getView to decide checkbox visibility, and by the click handlers to
     * decide what a tap does.
     */
    enum GridMode {
        normal, selected, uploading
    }

    static class MyHandler extends Handler {
        /**
         * A weak reference lets the fragment be collected while messages are still queued; those
         * messages are then dropped by the null check.
         */
        private final WeakReference<UploadRealTimeSceneFragment> fragments;

        public MyHandler(UploadRealTimeSceneFragment fragment) {
            fragments = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UploadRealTimeSceneFragment mFragment = fragments.get();
            if (mFragment != null) {
                switch (msg.what) {
                    case MSG_UPDATE_GRID_VIEW_UI:
                        // The adapter gets a copy of IMAGES_INFO, so later list changes stay
                        // invisible in the grid until the next refresh message.
                        mFragment.mAdapter.update(mFragment.getImagesInfo());
                        mFragment.mAdapter.notifyDataSetChanged();
                        break;
                    case MSG_UPDATE_SEND_BTN_UI_BY_PROCESS_CHANGED:
                        mFragment.mSendBtn.setProgress(msg.arg1);
                        break;
                    case MSG_UPDATE_SEND_BTN_UI_BY_UPLOAD_FAILED:
                        mFragment.mSendBtn.setProgress(CircularProgressButton.ERROR_STATE_PROGRESS);
                        Toast.makeText(mFragment.mContext, mFragment.mContext.getString(R.string.real_time_image_error_net_word), Toast.LENGTH_LONG).show();
                        break;
                    default:
                        Log.d(TAG, "Error un-know message: " + msg.what);
                        break;
                }
            }
        }
    }

    /**
     * DATA is static, so every ImageAdapter instance shares it. update replaces its contents with
     * the current list.
     */
    private static class ImageAdapter extends BaseAdapter {
        static List<RealTimeImage> DATA = new ArrayList<>();
        private UploadRealTimeSceneFragment mFragment;
        private LayoutInflater inflater;
        private DisplayImageOptions options;

        ImageAdapter(Context context, UploadRealTimeSceneFragment fragment) {
            mFragment = fragment;
            inflater = LayoutInflater.from(context);
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.no_pictures)
                    .showImageForEmptyUri(R.drawable.no_details)
                    .showImageOnFail(R.drawable.no_details).cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        public void update(List<RealTimeImage> imagesInfo) {
            DATA.clear();
            DATA.addAll(imagesInfo);
        }

        @Override
        public int getCount() {
            return DATA.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for every position; the click handlers read entries from IMAGES_INFO by
            // position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView through the ViewHolder in its tag. Every visibility is set on each
         * call, because a recycled row may have shown the add button or a picture before.
         */
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            RealTimeImage imageInfo = DATA.get(position);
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
                // Loads the picture's URI asynchronously with the options from the constructor.
                // The listeners show a progress bar while loading and hide it on success or
                // failure.
                ImageLoader.getInstance().displayImage(imageInfo.getUri(), holder.imageView, options,
                        new SimpleImageLoadingListener() {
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
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {
                                holder.progressBar.setVisibility(View.GONE);
                            }
                        }, new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String imageUri, View view, int current,
                                                         int total) {
                                // Converts bytes to a percentage. Example: current 50 of total 200
                                // gives round(25.0) = 25.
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

            // Checkboxes appear only in selected mode and only on picture entries; the other modes
            // hide them.
            switch (mFragment.mGridMode) {
                case normal:
                    holder.checkBox.setVisibility(View.GONE);
                    break;
                case selected:
                    if (!imageInfo.isAddBtn()) {
                        holder.checkBox.setVisibility(View.VISIBLE);
                        holder.checkBox.setChecked(imageInfo.isChecked());
                        // Sets a new listener on each bind, so a recycled checkbox always toggles
                        // its current position and never an earlier one.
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

        /**
         * Caches the row's child views so getView looks them up only once, when the row is
         * inflated.
         */
        static class ViewHolder {
            RelativeLayout layout;
            TextView title;
            CheckBox checkBox;
            ImageView imageView;
            ProgressBar progressBar;
            ImageView addBtn;
        }
    }
}
