/*
 * A form for writing, or editing, a feedback entry that can carry up to three attached photos.
 * Photos come from the camera or from a picker and crop screen. Each one is written as a JPEG into
 * a folder named after the entry's save time, and the grid is rebuilt from that folder's listing.
 * On submit, the fields are checked and filtered, any edited record is deleted, and a new FeedBack
 * is saved. That record holds the folder's file names joined by semicolons, plus the flight number
 * and date taken from the current flight string when it belongs to the logged-in user.
 */
package com.zaldara.cs.help;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.FeedBack;
import com.zaldara.cs.domain.GalleryUser;
import com.zaldara.cs.imagescan.ImageScanActivity;
import com.zaldara.cs.imagescan.ImageScaner;
import com.zaldara.cs.passenger.adapter.MMTFAdapter;
import com.zaldara.cs.passenger.sliding.BitmapUtiles;
import com.zaldara.cs.util.CharValidator;
import com.zaldara.cs.util.CreateDbUtil;
import com.zaldara.cs.util.CropImage;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.SortByLastModified;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

public class HelpFeedbackAddFragment extends Fragment {
    /**
     * Creates the form for a new entry; editFeedback stays null, so initUI stamps a fresh
     * saveDate.
     */
    public HelpFeedbackAddFragment() {
    }

    /**
     * Edit mode: initUI pre-fills the form from this record and reuses its opDate as saveDate, so
     * the record's existing image folder is shown again.
     */
    public HelpFeedbackAddFragment(FeedBack editFeedback) {
        this.editFeedback = editFeedback;
    }

    /**
     * Request codes that onActivityResult uses to tell apart the picker, crop and camera results.
     */
    private static final int DO_ALBUMS = 1;
    private static final int DO_CROP = 2;
    private static final int DO_CAMERA = 3;
    /**
     * File names in the current image folder, oldest first by modification time; updateImageList
     * refills it, and grid positions index into it.
     */
    private ArrayList<String> imageList = new ArrayList<String>();
    /**
     * Time stamp in yyyy-MM-dd-HH-mm-ss form; it names the image folder, goes into every image
     * name and becomes the record's opDate.
     */
    private String saveDate;
    private File uploadImageFile;
    private String uploadImageName;
    /**
     * Shared scratch JPEG that the camera and crop screens write to; onActivityResult reads it
     * back and onDestroy deletes it.
     */
    private File sdcardTempFile;
    private Bitmap photo;
    private GridView gridview;
    /**
     * Image folder as last resolved by onActivityResult; deletePhoto rebuilds it when null and
     * clears it after deleting.
     */
    public File parentDir;
    private MMTFAdapter imageAdapter;
    /**
     * The temp directory plus saveDate; every added image is stored here, and getFileName lists
     * it.
     */
    private String nowUpdateImageDir;
    /**
     * Login name read in initUI and used as the prefix of every stored image name.
     */
    private String pUser;
    private ArrayAdapter<CharSequence> adapter;
    private ImageView doAlbumsBtn;
    private FeedBack editFeedback;
    private TextView inquiry_winners_add;
    private NavigationActivity navigationActivity;
    
    /**
     * Must be called before onActivityCreated, because initUI and the preference read there use
     * this activity.
     */
    public void setNavigationActivity(NavigationActivity navigationActivity) {
        this.navigationActivity = navigationActivity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, so layout params from the XML root are not tied
        // to the container.
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.help_add_feedback, null);
        // 初始化临时文件目录
        File dir = new File("/sdcard/csaircabin/feedback/upload/temp/");
        // The scratch directory must exist before the camera or crop screen is told to write into
        // it.
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        sdcardTempFile = new File("/sdcard/csaircabin/feedback/upload/temp/TempPicture.jpg");

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initUI runs here rather than in onCreateView because it looks up views through
        // getView(), which is only set after onCreateView returns.
        initUI();

        SharedPreferences sp = navigationActivity.getSharedPreferences("deviceRegister", Context.MODE_PRIVATE);
        boolean isShowInquiryWinners = sp.getBoolean("isShowInquiryWinners", false);
        // The inquiry-winners link stays hidden and inactive unless the "deviceRegister"
        // preference turns it on.
        if (isShowInquiryWinners) {
            inquiry_winners_add.setClickable(true);
            inquiry_winners_add.setFocusable(true);
            inquiry_winners_add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), InquiryWinnersActivity.class));
                }

            });
            inquiry_winners_add.setVisibility(View.VISIBLE);
        }

    }

    private void initUI() {
        Button feedbackBtn = (Button) getView().findViewById(R.id.sugsubmitBtn);
        TextView feedbackhistory = (TextView) getView().findViewById(R.id.feedbackhistory);
        inquiry_winners_add = (TextView) getView().findViewById(R.id.inquiry_winners_add);
        final EditText feedbackTitle = (EditText) getView().findViewById(R.id.editText_sugtitle);
        final EditText feedbackText = (EditText) getView().findViewById(R.id.editText_sugcontent);
        final RatingBar briefCommentBar = (RatingBar) getView().findViewById(R.id.rating_feedback);
        final Spinner opinionSpin = (Spinner) getView().findViewById(R.id.spin_kindofcomment);
        // 将可选内容与ArrayAdapter连接起来
        adapter = ArrayAdapter.createFromResource(getActivity(), R.array.feedback_spnner,
            android.R.layout.simple_spinner_item);

        // 设置下拉列表的风格
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // 将adapter 添加到spinner中
        opinionSpin.setAdapter(adapter);
        Button sugresetBtn = (Button) getView().findViewById(R.id.sugresetBtn);

        gridview = (GridView) getView().findViewById(R.id.feedback_gridview_updoad_image_layout);
        doAlbumsBtn = (ImageView) getView().findViewById(R.id.feedback_addphoto_iv);
        feedbackhistory.setClickable(true);
        feedbackhistory.setFocusable(true);
        feedbackhistory.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), HelpFeedbackHistoryActivity.class));
            }

        });

        doAlbumsBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // state true means normal mode, where the add button adds photos; false means
                // delete mode, entered by a long press, where this button only returns to normal
                // mode.
                boolean normalMode = imageAdapter.state;
                if (normalMode) {
                    int size = imageList.size();
                    // With three images already stored (size 3 > 2) the user is warned that three
                    // is the maximum; with zero to two the camera or album choice is offered.
                    if (size > 2) {
                        new AlertDialog.Builder(getActivity()).setTitle("温馨提示：").setMessage("最多选择三张相片!")
                            .setPositiveButton("确定", null).show();
                    } else {
                        new AlertDialog.Builder(navigationActivity).setTitle("选择操作")
                            .setItems(new String[] { "拍照", "相册" }, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0:
                                            // The camera writes the full-size picture to the
                                            // scratch file given as EXTRA_OUTPUT; onActivityResult
                                            // reads it back under DO_CAMERA.
                                            Intent cameraintent = new Intent(
                                                "android.media.action.IMAGE_CAPTURE");
                                            cameraintent.putExtra(
                                                MediaStore.EXTRA_OUTPUT,
                                                Uri.fromFile(new File(
                                                    "/sdcard/csaircabin/feedback/upload/temp/TempPicture.jpg")));
                                            startActivityForResult(cameraintent, DO_CAMERA);
                                            break;

                                        case 1:
                                            doAlbums();
                                            break;
                                    }
                                }

                            }).create().show();
                    }

                } else {
                    // Leaves delete mode: the grid is resized, redrawn in normal mode and the
                    // add-photo icon is restored.
                    imageAdapter.state = true;
                    showALine();
                    imageAdapter.notifyDataSetChanged();
                    setImage();
                }

            }

        });

        // Created here, after the add-button listener is set, but that listener only reads
        // imageAdapter when clicked, so it is already assigned by then.
        imageAdapter = new MMTFAdapter(navigationActivity);
        gridview.setOnItemClickListener(itemClickListener);
        gridview.setOnItemLongClickListener(itemLongClickListener);

        // Resets text, category and rating only; stored images stay in the folder. Setting the
        // adapter again puts the spinner back on its first entry.
        sugresetBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                feedbackTitle.setText("");
                feedbackText.setText("");
                opinionSpin.setAdapter(adapter);
                briefCommentBar.setRating(3);
            }
        });

        feedbackBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                String feedback = feedbackText.getText().toString().trim();

                String title = feedbackTitle.getText().toString().trim();
                int starLevelNum = (int) briefCommentBar.getRating();
                String starLevel = starLevelNum + "";
                String suggestType = opinionSpin.getSelectedItemPosition() + "";
                FeedBack feedBack = new FeedBack(getActivity());
                new GalleryUser(getActivity());
                // The special-character check runs on the raw text, before StringFilter removes
                // those characters. A field made only of such characters becomes empty, and its
                // prompt toast is then left out.
                Boolean feedbackHasSpecialChar = CharValidator.isHaveSpecialchar(feedback, getActivity());
                Boolean titleHasSpecialChar = CharValidator.isHaveSpecialchar(title, getActivity());
                Boolean hasSpecialChar = (feedbackHasSpecialChar || titleHasSpecialChar);

                feedback = CharValidator.StringFilter(feedback);
                title = CharValidator.StringFilter(title);
                // Checks run in order (title, content, category) and stop at the first failure. A
                // field that is empty after filtering is also cleared on screen.
                if (title == null || title.equals("")) {
                    feedbackTitle.setText("");
                    if (!hasSpecialChar) {
                        Toast.makeText(getActivity(), "请输入建议简述", Toast.LENGTH_SHORT).show();
                    }

                } else if (feedback == null || feedback.equals("")) {
                    feedbackText.setText("");
                    if (!hasSpecialChar) {
                        Toast.makeText(getActivity(), "请输入您的意见", Toast.LENGTH_SHORT).show();
                    }
                } else if (opinionSpin.getSelectedItemPosition() == 0) {
                    if (!hasSpecialChar) {
                        Toast.makeText(getActivity(), "请选您的意见分类", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    String galleryDbName = "DB_Gallery_User";// 要查询的数据库名称
                    // Editing is done as delete-then-insert: the old record is removed by id from
                    // the gallery database, then a new record is saved below with a fresh
                    // fileUuid.
                    if (editFeedback != null) {
                        Context context = getActivity();
                        CreateDbUtil.switchDatabase(context, galleryDbName);
                        FeedBack
                            .delete(context, FeedBack.class, editFeedback.getId().longValue());
                        CreateDbUtil.closeDatabase(context, galleryDbName);
                    }

                    String nowFlight = CreateDbUtil.getNowFlight(navigationActivity);
                    SharedPreferences sp = navigationActivity.getSharedPreferences("loginMessage",
                        Context.MODE_PRIVATE);
                    String workNo = sp.getString("remmberName", "");

                    String flightNum = "";
                    String flightDate = "";
                    // With no current flight, the record is saved with empty flight number and
                    // date.
                    if (nowFlight.equals("")) {
                        flightDate = "";
                        flightNum = "";

                    } else {
                        // The flight string is split on "-": part 0 must equal the logged-in work
                        // number, part 2 is the flight number, and parts 3 to 5 form the date.
                        String[] strs = nowFlight.split("-");
                        // With more than six parts, parts 3-5 are joined and cut to 10 characters:
                        // "aaaa","bb","cc" gives "aaaa-bb-cc".
                        if (strs.length > 6) {
                            flightDate = strs[3] + "-" + strs[4] + "-" + strs[5];

                            flightDate = flightDate.substring(0, 10);

                        } else {
                            flightDate = strs[3] + "-" + strs[4] + "-" + strs[5];
                            // With six or fewer parts, the last three characters are dropped
                            // first. For example, "aaaa-bb-ccxyz" (13 characters) becomes
                            // "aaaa-bb-cc", which the 10-character cut then leaves unchanged.
                            flightDate = flightDate.substring(0, flightDate.length() - 3);
                            flightDate = flightDate.substring(0, 10);

                        }
                        flightNum = strs[2];
                        // A flight string that belongs to another work number is not attached to
                        // this feedback.
                        if (!workNo.equals(strs[0])) {
                            flightNum = "";
                            flightDate = "";
                        }
                    }

                    feedBack.opId = workNo;
                    feedBack.title = title;
                    feedBack.advice = feedback;
                    feedBack.opDate = saveDate;
                    feedBack.flightNum = flightNum;
                    feedBack.flightDate = flightDate;
                    feedBack.isFeedBack = "true";
                    // picName comes from the folder's current listing, not from the grid, so it
                    // holds every image file found in the folder.
                    feedBack.picName = getFileName();
                    feedBack.starLevel = starLevel;
                    feedBack.suggestType = suggestType;
                    feedBack.fileUuid = UUID.randomUUID().toString();
                    feedBack.save();
                    String dbName = "DB_Gallery_User";
                    CreateDbUtil.closeDatabase(getActivity(), dbName);
                    Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
                    // Saving closes the form by popping this fragment off the navigation stack.
                    navigationActivity.popFragment();
                }
            }

        });

        if (editFeedback != null) {

            String s = editFeedback.advice;
            feedbackText.setText(s);
            s = editFeedback.title;
            feedbackTitle.setText(s);
            // The stored star level and category position are parsed back from text, so they must
            // hold a number and an integer.
            briefCommentBar.setRating(Float.parseFloat(editFeedback.starLevel));

            opinionSpin.setSelection(Integer.parseInt(editFeedback.suggestType), true);

            saveDate = editFeedback.opDate;
            nowUpdateImageDir = "/sdcard/csaircabin/feedback/upload/temp/" + saveDate;

            // Mode 0 returns early when the folder is empty, so an edited entry without photos
            // keeps the plain add button.
            inflateGallery(0);

        } else {
            Date upDate = new Date();
            // Uses the same pattern as the record's opDate, so a new entry's folder name and the
            // saved opDate match.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            saveDate = sf.format(upDate);
            nowUpdateImageDir = "/sdcard/csaircabin/feedback/upload/temp/" + saveDate;
        }
        SharedPreferences setting = getActivity().getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
        pUser = setting.getString("remmberName", "");
        LogUtil.i("can", "nowUpdateImageDir=" + nowUpdateImageDir + ",saveDate=" + saveDate + ",pUser=" + pUser);

    }

    public void doAlbums() {
        // Opens the in-app image picker; its result goes to startPhotoZoom via onActivityResult.
        Intent openAlbumIntent = new Intent(getActivity(), ImageScanActivity.class);
        startActivityForResult(openAlbumIntent, DO_ALBUMS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled results are ignored, so nothing is stored and the grid stays as it was.
        if (resultCode == Activity.RESULT_OK) {
            LogUtil.i("can", "HelpFeedbackFragment" + " onActivityResult " + requestCode + " resultCode " + resultCode
                + " data " + data);

            // The picked image is never stored directly: it goes through the crop screen first,
            // which returns under DO_CROP.
            if (requestCode == DO_ALBUMS) {// 相册资源
                startPhotoZoom(data.getData());
            }

            if (requestCode == DO_CROP && resultCode == Activity.RESULT_OK) {
                // The crop screen wrote its output to the scratch file (see startPhotoZoom), so
                // that file is read back instead of the intent's data.
                photo = BitmapFactory.decodeFile(sdcardTempFile.getAbsolutePath());
                parentDir = new File(nowUpdateImageDir);
                if (!parentDir.exists() || !parentDir.isDirectory()) {
                    parentDir.mkdirs();
                }
                String uuid = UUID.randomUUID().toString();
                // Names are the login name, a literal separator, saveDate, the separator again and
                // a random UUID, so two photos in one session never share a file name.
                uploadImageName = pUser + "wagstdk" + saveDate + "wagstdk" + uuid + ".jpg";
                uploadImageFile = new File(parentDir, uploadImageName);
                try {
                    FileOutputStream out = new FileOutputStream(uploadImageFile);
                    try {
                        // Cropped images are recompressed at JPEG quality 40 into the session
                        // folder.
                        photo.compress(Bitmap.CompressFormat.JPEG, 40, out);
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                inflateGallery(0);
            }

            // The camera path reads the rotation angle from the scratch file and loads a
            // downsampled copy bounded by the 800 and 800*1024 arguments. It rotates that copy
            // upright and stores it at quality 80.
            if (requestCode == DO_CAMERA) {// 相机资源
                photo = BitmapFactory.decodeFile(sdcardTempFile.getAbsolutePath());
                parentDir = new File(nowUpdateImageDir);
                if (!parentDir.exists() || !parentDir.isDirectory()) {
                    parentDir.mkdirs();
                }
                String uuid = UUID.randomUUID().toString();
                uploadImageName = pUser + "wagstdk" + saveDate + "wagstdk" + uuid + ".jpg";
                uploadImageFile = new File(parentDir, uploadImageName);
                int degree = BitmapUtiles.readPictureDegree("/sdcard/csaircabin/feedback/upload/temp/TempPicture.jpg");

                Bitmap oldimage = BitmapUtiles.getBitmapFromFile(new File(
                    "/sdcard/csaircabin/feedback/upload/temp/TempPicture.jpg"), 800, 800 * 1024);
                photo = BitmapUtiles.rotaingImageView(degree, oldimage);
                try {
                    FileOutputStream out = new FileOutputStream(uploadImageFile);
                    try {
                        photo.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    LogUtil.e(getTag(), e.getMessage(), e);
                }
                inflateGallery(0);
                // Only the unrotated copy is recycled; photo may be a different bitmap and stays
                // referenced by the field.
                oldimage.recycle();
            }
        }
    }

    /**
     * Asks the crop screen for a 1:1 crop written to the scratch file rather than returned in the
     * intent, which keeps large bitmaps out of the result.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent(getActivity(), CropImage.class);
        intent.putExtra("image-path", uri.toString());
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("output", Uri.fromFile(sdcardTempFile).toString());
        intent.putExtra("return-data", false);
        startActivityForResult(intent, DO_CROP);
    }

    /**
     * Mode 0 (after adding or on entry) does nothing when the folder is empty. Mode 1 (after
     * deleting) goes on, so the grid shrinks to zero columns and normal mode and the add icon come
     * back.
     */
    public void inflateGallery(int mode) {
        updateImageList();
        if (mode == 0) {// 0为添加图片；1为删除图片；
            int size = imageList.size();
            if (imageList == null || size == 0) {
                return;
            }
        }
        imageAdapter.setList(imageList);
        // The adapter gets the folder and the add button so it can find the files and refer to the
        // button itself.
        imageAdapter.mmtfDirectory = nowUpdateImageDir;
        imageAdapter.mmtf_addphoto_iv = doAlbumsBtn;
        showALine();
        gridview.setAdapter(imageAdapter);

        int size = imageList.size();
        if (size == 0) {
            imageAdapter.state = true;
            setImage();
        }

    }

    /**
     * Lists the folder with no filter and orders it with SortByLastModified. A missing folder
     * leaves the list empty.
     */
    public void updateImageList() {
        imageList.clear();
        File dir = new File(nowUpdateImageDir);
        if (dir.exists()) {
            File[] fileList = dir.listFiles();

            Arrays.sort(fileList, new SortByLastModified());
            for (int i = 0; i < fileList.length; i++) {
                imageList.add(fileList[i].getName());
            }
        }

    }

    /**
     * Joins the listed names with ';' and drops the trailing separator: ["a.jpg","b.jpg"] becomes
     * "a.jpg;b.jpg". An empty folder gives null, which is then saved as picName.
     */
    public String getFileName() {
        updateImageList();
        StringBuilder sb = new StringBuilder();
        int size = imageList.size();
        if (size != 0) {
            ArrayList<String> tempList = imageList;
            for (int i = 0; i < size; i++) {
                sb.append(tempList.get(i));
                sb.append(";");
            }
            int index = sb.length();
            index--;
            sb.deleteCharAt(index);
            return sb.toString();
        }
        return null;
    }

    private OnItemClickListener itemClickListener = new OnItemClickListener() {

        // 短按
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A tap opens the full-size image in normal mode and deletes it at once in delete
            // mode, with no confirmation.
            boolean state = imageAdapter.state;
            if (state) {
                viewOriginalImage(position);
            } else {
                deletePhoto(position);

            }

        }

    };

    private OnItemLongClickListener itemLongClickListener = new OnItemLongClickListener() {

        // 长按
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // A long press on any cell switches the whole grid into delete mode; returning true
            // stops a tap from also firing.
            imageAdapter.state = false;
            showALine();
            imageAdapter.notifyDataSetChanged();
            return true;
        }
    };

    public void viewOriginalImage(int position) {
        // Positions match imageList because the grid adapter was given that same list.
        File file = new File(nowUpdateImageDir, imageList.get(position));// 查看原图
        if (file.exists()) {
            Intent intent = new Intent(getActivity(), ImageScaner.class);
            intent.putExtra("fileName", file.getAbsolutePath());
            startActivity(intent);
        }

    }

    public void deletePhoto(int position) {
        if (parentDir == null) {
            parentDir = new File(nowUpdateImageDir);
        }

        // Deletes the file, then rebuilds the grid from the folder. When the last image is gone,
        // the now empty folder is removed too, so getFileName will return null.
        File file = new File(parentDir, imageList.get(position));
        if (file.exists()) {
            file.delete();
            inflateGallery(1);

            int size = imageList.size();
            if (size == 0) {
                parentDir.delete();
            }
            // Cleared so the next use starts again from nowUpdateImageDir.
            parentDir = null;
        }

    }

    /**
     * Returns null when the file is null, missing or cannot be opened.
     */
    public Drawable getDrawableByFile(File file) {
        if (file != null && file.exists()) {
            try {
                return Drawable.createFromStream(new FileInputStream(file), "src");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Creates the target folder if needed and moves the file there under its own name; renameTo's
     * result is not checked.
     */
    public void moveFile(File oldFile, String destPath) {
        File dir = new File(destPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        if (oldFile != null && oldFile.exists()) {
            oldFile.renameTo(new File(dir, oldFile.getName()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the shared scratch picture; the stored session images are kept.
        sdcardTempFile.delete();
    }

    /**
     * Offers view or delete for one grid position through a dialog, using the same helpers as the
     * grid listeners.
     */
    public void doAction(final int position) {
        new AlertDialog.Builder(getActivity()).setTitle("选择操作")
            .setItems(new String[] { "查看原图", "删除图片" }, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            viewOriginalImage(position);
                            break;
                        case 1:
                            deletePhoto(position);
                            break;
                    }
                }
            }).create().show();

    }

    // Sizes the grid to a single row whose width depends on the device model
    private void showALine() {
        // Width is the image count times a per-model cell width (280 px unless the model string
        // matches one of the listed cases). For example, three images give 840 px and three
        // columns.
        LayoutParams params = gridview.getLayoutParams();

        int imageCount = imageList.size();
        if ("GT-P1000".equals(android.os.Build.MODEL)) {
            params.width = imageCount * 160;
        } else if ("GT-I9220".equals(android.os.Build.MODEL)) {
            params.width = imageCount * 280;
        } else if ("GT-N7100".equals(android.os.Build.MODEL)) {
            params.width = imageCount * 280;
        } else if (android.os.Build.MODEL.startsWith("SM-N90") || android.os.Build.MODEL.startsWith("NX503A")) {
            params.width = imageCount * 300;
        } else if ("GT-P6200".equals(android.os.Build.MODEL)) {
            params.width = imageCount * 115;
        } else {
            params.width = imageCount * 280;
        }

        gridview.setLayoutParams(params);
        gridview.setNumColumns(imageCount);
    }

    /**
     * Puts the default add-image icon back on the add button, which is needed after leaving delete
     * mode or emptying the grid.
     */
    private void setImage() {
        Drawable drawable = navigationActivity.getResources().getDrawable(R.drawable.fe_btn_addimage);
        doAlbumsBtn.setBackgroundDrawable(drawable);

    }

}
