package com.calvoto.android.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calvoto.android.R;
import com.calvoto.android.common.view.BaseActivity2;
import com.calvoto.android.component.photo.AlbumImageSaveUtil;
import com.calvoto.android.component.photo.MediaScanner;
import com.calvoto.android.support.NickImageLoader;
import com.calvoto.android.support.fileupload.Util.PermissionUtil;
import com.calvoto.android.ui.golffriend.manager.MyInfoManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 갤러리 화면
 * 여러 개의 이미지를 ViewPager에 보여주고 해당 이미지를 가로 스크롤로 이동해가며 확인 가능하다.
 *
 * @see BaseActivity2
 */
public class PhotoViewActivity extends BaseActivity2 implements PhotoViewAttacher.OnViewTapListener {

    /**
     * 보여 줄 이미지 URL 들어 있는 Key
     */
    public static final String EXTRA_IMG_URLS = "extra_img_urls";

    /**
     * Key: 보여 줄 이미지 배열의 위치
     */
    public static final String EXTRA_IMG_POSITION = "extra_img_position";

    /**
     * 보여 줄 이미지가 나의 닉네임 프로필 일 경우
     */
    public static final String EXTRA_TYPE_IMG = "extra_type_img";

    /**
     * 저장 기능 사용 가능 여부
     */
    public static final String EXTRA_IS_ENABLE_DOWNLOAD = "extra_is_enabled_download";


    /**
     * Toolbar starts shown; toggled by taps on the photo.
     */
    Boolean barsVisible = true;

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;

    @BindView(R.id.centerTitle)
    TextView titleView;

    @BindView(R.id.viewPager)
    ViewPager viewPager;

    String titleFormat;

    /**
     * 표시할 이미지를 불러오고 ViewPager에 Adapter를 세팅하고 지정된 선택된 위치로 이미지를 보여준다.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, or the bound views are not found.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);

        ButterKnife.bind(this);
        initViews();
    }

    /**
     * {@link ViewPager}를 해제 시킨다.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Listener and adapter are released before the pager reference is dropped; later callbacks
        // that touch viewPager would hit null.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(null);
        viewPager = null;
    }

    /**
     * 이미지를 보여주는 Intent을 만들어 냄
     *
     * @param ctx      컨텍스트
     * @param imageUrl 보여 줄 이미지 한 개의 URL
     * @return Intent
     */
    public static Intent getInvokeIntent(Context ctx, String imageUrl) {
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(imageUrl);

        // A single image is always opened at position 0.
        return getInvokeIntent(ctx, imageUrls, 0);
    }

    /**
     * 이미지를 보여주는 Intent을 만들어 냄
     *
     * @param ctx         컨텍스트
     * @param imageUrls   이미지 URL 목록
     * @param selectedPos 지정된 선택될 위치
     * @return Intent
     */
    public static Intent getInvokeIntent(Context ctx, ArrayList<String> imageUrls, int selectedPos) {
        Intent intent = new Intent(ctx, PhotoViewActivity.class);

        intent.putExtra(EXTRA_IMG_URLS, imageUrls);
        intent.putExtra(EXTRA_IMG_POSITION, selectedPos);

        return intent;
    }

    /**
     * 이미지 표시
     *
     * @param ctx      컨텍스트
     * @param imageUrl 보여 줄 이미지 한 개의 URL
     * @param isMine   보여 줄 이미지가 나의 프로필이가 여부
     */
    public static void invoke(Context ctx, String imageUrl, boolean isMine) {
        Intent intent = getInvokeIntent(ctx, imageUrl);
        intent.putExtra(EXTRA_TYPE_IMG, isMine);
        ctx.startActivity(intent);
    }

    /**
     * 이미지 표시
     *
     * @param ctx
     * @param imageUrl 보여 줄 이미지 한 개의 URL
     */
    public static void invoke(Context ctx, String imageUrl) {
        invoke(ctx, imageUrl, false);
    }

    /**
     * Intent에서 URL 리스트를 가져온다.
     *
     * @return URL 리스트 반환
     */
    private List<String> loadImageUrls() {
        // With no URL list, falls back to the user's own nick image; the list is empty if that
        // path is also null.
        List<String> imageUrls = getIntent().getStringArrayListExtra(EXTRA_IMG_URLS);

        if (imageUrls == null || imageUrls.size() == 0) {
            imageUrls = new ArrayList<>();

            String nickImage = MyInfoManager.Companion.getInstance(this).getMyNickImageFilePath();
            if (nickImage != null) {
                imageUrls.add(nickImage);
            }
        }

        return imageUrls;
    }

    /**
     * 화면 렌더링에 필요한 데이터 초기화 및 기타 초기화 함 Intent EXTRA IMG_:
     * 현재 보여 줄 이미지 위치 또는 기본으로 0으로 함 ToolBar 초기화 및 피팅 Adapter 초기화 및 피팅
     */
    private void initViews() {
        // 현재 이미지 위치 가져오기. 기본 0
        final int currentPosition = getIntent().getIntExtra(EXTRA_IMG_POSITION, 0);

        // URL 로드
        List<String> imageUrls = loadImageUrls();

        // 현재 액티비티 구성 및 설정 툴바
        setupToolbar();

        // 현재 페이지 번호는 Eg: 3/5
        titleFormat = String.format("%%d/%d", imageUrls.size());
        // The title format is built first, e.g. 5 images gives "%d/5", so position 2 shows "3/5".
        updateTitle(currentPosition);

        // ViewPager 어댑터 초기화 및 피팅
        ImagePagerAdapter adapter = new ImagePagerAdapter(getContext(), imageUrls, this);

        // The adapter is set before setCurrentItem, otherwise the initial position cannot be
        // applied.
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        // 현재 위치로 이동
        viewPager.setCurrentItem(currentPosition);
    }

    /**
     * 페이지가 바뀌면 페이지 번호 표시를 갱신한다.
     */
    ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            updateTitle(position);
        }
    };

    /**
     * 현재의 페이지 번호표시를 업데이트 합니다Eg: "3/5"
     *
     * @param currentPosition Current position of the image shown
     */
    private void updateTitle(int currentPosition) {
        // Position is zero based and shown one based.
        titleView.setText(String.format(titleFormat, currentPosition + 1));
    }

    /**
     * 액티비티에 따른 ToolBar 설정
     * <p>
     * 이미지 저장 기능을 활성화 시킬 경우 오른쪽 사이드에 버튼 추가
     */
    @SuppressLint("RestrictedApi")
    private void setupToolbar() {
        setToolbar(mToolbar, null, false);

        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setShowHideAnimationEnabled(true);

        setBackGroundColor(mToolbar, "#000000");

        // 다운로드 기능이 활성 화 된 상태인지 여부
        boolean enableDownload = getIntent().getBooleanExtra(EXTRA_IS_ENABLE_DOWNLOAD, false);

        // The save button appears only when the intent asks for it; the default is false.
        if (enableDownload) {
            int actionIcon = R.drawable.ic_file_download_white;
            addActionBarButton(actionIcon, saveClickListener);
        }
    }

    /**
     * ToolBar 같은 UI GONE OR VISIBLE 관련 코드
     */
    protected void hideBars() {
        // Guarded by the flag so repeated taps don't toggle the action bar twice.
        if (barsVisible) {
            getSupportActionBar().hide();
            barsVisible = false;
        }
    }

    protected void showBars() {
        if (!barsVisible) {
            getSupportActionBar().show();
            barsVisible = true;
        }
    }

    /**
     * PhotoViewAttacher.OnViewTapListener implementation
     *
     * @param view  view
     * @param x coordinate
     * @param y coordinate
     */
    @Override
    public void onViewTap(View view, float x, float y) {
        if (barsVisible) {
            hideBars();
        } else {
            showBars();
        }
    }

    /**
     * 이미지 저장 클릭 리스너
     */
    View.OnClickListener saveClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Saves whichever page is showing when tapped.
            int pos = viewPager.getCurrentItem();
            String imageUrl = ((ImagePagerAdapter) viewPager.getAdapter()).getItem(pos);

            boolean hasStoragePermission = PermissionUtil.checkStoragePermission(getContext());
            if (hasStoragePermission) {
                saveImage(imageUrl, pos);
            } else {
                // Without permission, saving resumes in onRequestPermissionsResult with the page
                // current at that time.
                PermissionUtil.requestStorage(PhotoViewActivity.this, REQUEST_CODE);
            }
        }
    };

    /**
     * Request code tying the storage permission result back to the save action.
     */
    private final int REQUEST_CODE = 1001;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only this request code triggers a save; the super call always runs afterwards.
        if (requestCode == REQUEST_CODE) {
            if (PermissionUtil.hasAllPermissionGranted(grantResults)) {
                int pos = viewPager.getCurrentItem();
                String imageUrl = ((ImagePagerAdapter) viewPager.getAdapter()).getItem(pos);
                saveImage(imageUrl, pos);
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 기본 파일의 이름 버튼을 선택했을 때 저장한다.
     *
     * @param position 파일명으로 사용할 인덱스
     * @return 파일 이름
     */
    protected String buildImageFileName(int position) {
        // Example: position 2 at 14:30:05 on a given day yields
        // CALVOTO_FEED_IMAGE_2_<yyyyMMdd>143005.jpg; two saves in the same second get the same
        // name.
        return String.format("CALVOTO_FEED_IMAGE_%d_%s.jpg", position,
                new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
    }

    /**
     * URL로 이미지 저장
     *
     * @param imageUrl 저장할 이미지 URL
     * @param position 현재 이미지 위치 파일명으로 사용할 인덱스
     */
    private void saveImage(String imageUrl, int position) {
        // 이미지를 다운로드하고 짝으로 성공 실패를 알린다.
        new AlbumImageSaveUtil(getContext(), buildImageFileName(position)) {

            @Override
            protected void onSaveFailed(Throwable e) {
                Context ctx = PhotoViewActivity.this.getContext();

                // A file that already exists gets its own message; every other failure gets the
                // generic one.
                if (e instanceof AlbumImageSaveUtil.FileExistsException) {
                    Toast.makeText(ctx, R.string.str_feed_image_save_fail_exise, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ctx, R.string.str_feed_image_save_fail, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected void onSaved(String filePath) {
                Context ctx = PhotoViewActivity.this.getContext();
                // The media scan makes the saved file visible in the gallery.
                new MediaScanner(ctx, filePath, null);
                Toast.makeText(ctx, R.string.str_feed_image_save_success, Toast.LENGTH_LONG).show();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new AlbumImageSaveUtil.UrlStreamSource(getContext(),
                imageUrl));
    }

    /**
     * ViewPager Adapter 표시 할 이미지 컨트롤 context 를 사용 "layoutInflater" 생성하다 보여 줄 이미지
     * URL 배열 이미지 View -> PhotoView 를 사용
     */
    private static class ImagePagerAdapter extends PagerAdapter {
        Context context;

        List<String> imageUrls;

        PhotoViewAttacher.OnViewTapListener listener;

        ImagePagerAdapter(Context context, List<String> imageUrls, PhotoViewAttacher.OnViewTapListener listener) {
            this.context = context;
            this.imageUrls = imageUrls;
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return imageUrls != null ? imageUrls.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            // Pages are the PhotoView instances themselves, so identity comparison is enough.
            return v == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public String getItem(int position) {
            return imageUrls.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets the activity as its tap listener so tapping toggles the bars.
            PhotoView photoView = (PhotoView) LayoutInflater.from(context).inflate(R.layout.view_photo_pager_item,
                    container, false);
            photoView.setOnViewTapListener(listener);

            String imageUrl = getItem(position);
            // Only the first matching suffix is replaced, in this order. Because "_S" or "_P" is
            // checked before "_FN" and "_FP", a URL holding "_FP" also contains "_P" and has that
            // replaced first.
            if (imageUrl != null && imageUrl.length() > 0) {
                if (imageUrl.contains("_S")) {
                    imageUrl = imageUrl.replace("_S", "_O");
                } else if (imageUrl.contains("_N")) {
                    imageUrl = imageUrl.replace("_N", "_O");
                } else if (imageUrl.contains("_P")) {
                    imageUrl = imageUrl.replace("_P", "_O");
                } else if (imageUrl.contains("_C")) {
                    imageUrl = imageUrl.replace("_C", "_O");
                } else if (imageUrl.contains("_FN")) {
                    imageUrl = imageUrl.replace("_FN", "_O");
                } else if (imageUrl.contains("_FP")) {
                    imageUrl = imageUrl.replace("_FP", "_O");
                } else if (imageUrl.contains("my_nick_image_")) { // 나의 닉네임 프로필 이미지의 경우
                    // For the user's own nick image, the local path is swapped for the URL built
                    // from the user number.
                    imageUrl = NickImageLoader.NickImageUrl.getNickImageUrl(
                            MyInfoManager.Companion.getInstance(context).getUserNo(), null);

                    imageUrl = imageUrl.replace("_FP", "_O");
                }
            }

            // null becomes an empty string before the load request.
            imageUrl = (imageUrl == null || imageUrl.length() == 0) ? "" : imageUrl;


            RequestOptions options = new RequestOptions()
                    .error(R.drawable.img_nick_circle_default)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);

            // The load is asynchronous; the view is added to the container right away.
            Glide.with(context).load(imageUrl).apply(options).into(photoView);

            container.addView(photoView);

            return photoView;
        }
    }
}
