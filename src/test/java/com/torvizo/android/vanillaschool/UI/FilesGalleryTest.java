/*
 * Drives the files and gallery screens over data served by TestSchool. It covers the group lists
 * with their counts, opening a group, downloading a file or handing it to the browser, and loading
 * thumbnails and full images through Picasso. Static helpers build a list row straight from the
 * adapter and start an activity from a captured intent. They chain, so tapFile goes from the files
 * list to a tapped file's intent in one call, and SettingsTest reuses row. Picasso's process-wide
 * instance is cleared before each test, and awaitImage alternates real sleeps with advancing the
 * main looper, because images arrive from Picasso's own threads.
 */
package com.torvizo.android.vanillaschool.UI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torvizo.android.vanillaschool.R;
import com.torvizo.android.vanillaschool.TestSchool;
import com.torvizo.android.vanillaschool.files.AppFile;
import com.torvizo.android.vanillaschool.files.FileGroup;
import com.torvizo.android.vanillaschool.gallery.GalleryGrpAdp;
import com.torvizo.android.vanillaschool.viewers.MediaViewerActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FilesGalleryTest {
    @Rule
    public final TestSchool.Running school = new TestSchool.Running();

    @Before
    public void setUp() throws Exception {
        // Picasso keeps one instance per process, bound to the first test's application.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
    }

    /**
     * Asks the adapter for a fresh view with no view to recycle, so a row is available without a
     * layout pass of the ListView; clicks on it reach whatever listeners getView attached.
     */
    static android.view.View row(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.lstItems);
        return list.getAdapter().getView(position, null, list);
    }

    static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The activity goes through setup and then TestSchool.idle before it is returned, so work
     * started in its lifecycle callbacks has had a chance to run.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        TestSchool.idle();
        return activity;
    }

    /** Opens the group at the position of a files or gallery list. */
    static ViewFileGrp openGroup(Activity list, int position) {
        // The tap goes to the linFGrp view inside the row rather than to the row itself, and it
        // must start ViewFileGrp.
        row(list, position).findViewById(R.id.linFGrp).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(ViewFileGrp.class.getName(), intent.getComponent().getClassName());
        // Building the group screen from the captured intent carries over whatever extras the list
        // screen put in it.
        return open(ViewFileGrp.class, intent);
    }

    /**
     * This always opens the first group of the files list; the tests use position 0 for
     * handbook.txt and position 2 for the HTML terms file.
     */
    static Intent tapFile(int position) {
        ViewFileGrp group = openGroup(MainScreenTest.start(FilesActivity.class), 0);
        row(group, position).findViewById(R.id.linAFile).performClick();
        return shadowOf(group).getNextStartedActivity();
    }

    @Test
    public void filesListsTheGroupsWithTheirCountsAndAGroupItsFiles() {
        FilesActivity files = MainScreenTest.start(FilesActivity.class);
        assertEquals(2, ((ListView) files.findViewById(R.id.lstItems)).getAdapter().getCount());
        assertEquals("Handbooks", text(row(files, 0), R.id.txtFGrpTitle));
        assertEquals("3 files", text(row(files, 0), R.id.txtFgrpCount));
        // The count label is plural for three files and singular for one.
        assertEquals("1 file", text(row(files, 1), R.id.txtFgrpCount));

        ViewFileGrp group = openGroup(files, 0);
        assertEquals("Handbooks", ((TextView) group.findViewById(R.id.txtListTitle)).getText().toString());
        assertEquals("uniform.txt", text(row(group, 1), R.id.txtAFileTitle));
        // The second file row shows its upload date after the prefix "Uploaded on".
        assertEquals("Uploaded on 2026-09-02", text(row(group, 1), R.id.txtAFileDate));
    }

    @Test
    public void aFileDownloadsIntoDownloadsAndOpensWithItsType() throws Exception {
        // With storage mounted, a tapped file goes to DownloadFileActivity; the next test unmounts
        // it to get the browser path instead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent download = tapFile(0);
        assertEquals(DownloadFileActivity.class.getName(), download.getComponent().getClassName());
        // The file's MIME type travels as the FILE_TYPE extra and is later reused on the view
        // intent.
        assertEquals("text/plain", download.getStringExtra("FILE_TYPE"));

        DownloadFileActivity activity = open(DownloadFileActivity.class, download);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "handbook.txt");
        // The saved file in the public Downloads folder must match the served file byte for byte.
        assertArrayEquals(Files.readAllBytes(school.data.resolve("docs/handbook.txt")), Files.readAllBytes(saved.toPath()));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(saved), view.getData());
        // The view intent points at the saved file and names its type, so the viewer is chosen by
        // MIME type.
        assertEquals("text/plain", view.getType());
    }

    @Test
    public void failedDownloadsTellTheUserAndSaveNothing() {
        // Unmounted storage sends the tap on row 2 to the browser with the file's URL, and a toast
        // names the fallback.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Intent browser = tapFile(2);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost:8765/docs/terms.html", browser.getDataString());
        assertEquals("No SD card found. Using the default downloader.", ShadowToast.getTextOfLatestToast());

        // The intent is built by hand with the three extras DownloadFileActivity reads, and it
        // names a file the test expects the download to fail on.
        Intent missing = new Intent().putExtra("FILE_URL", "http://localhost:8765/docs/missing.txt")
                .putExtra("FILE_TYPE", "text/plain").putExtra("FILE_NAME", "missing.txt");
        DownloadFileActivity activity = open(DownloadFileActivity.class, missing);
        assertEquals("Sorry, missing.txt could not be downloaded.", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "missing.txt").exists());
        // A failed download leaves no partial file behind and starts no viewer.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aGroupKeepsItsFilesThroughAParcel() {
        // Round-trips a group with two files through a Parcel to check that the nested files
        // survive alongside the group's own fields.
        FileGroup group = new FileGroup("10", "Handbooks", "Guides");
        group.addFile(new AppFile("101", "handbook.txt", "Parent handbook", "2026-09-01", "text/plain", "u1", ""));
        group.addFile(new AppFile("102", "photo", "A photo", "2026-09-02", "image/png", "u2", "t2"));
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(group, 0);
        // Rewinding to position 0 is needed before reading, or the read would start after the data
        // just written.
        parcel.setDataPosition(0);
        FileGroup back = parcel.readParcelable(FileGroup.class.getClassLoader());
        assertEquals("Guides", back.getDesc());
        assertEquals(2, back.getAppFiles().size());
        AppFile file = back.getAppFile(1);
        // Joining all seven getters checks that each field comes back in the slot it was written
        // to.
        assertEquals("102 photo A photo 2026-09-02 image/png u2 t2", String.join(" ", file.getId(), file.getTitle(),
                file.getDescription(), file.getUploadDate(), file.getMimeType(), file.getUrl(), file.getThumbNailUrl()));
    }

    /** Lets Picasso's threads load the image into view; returns its width. */
    static int awaitImage(ImageView view) throws InterruptedException {
        // Gives up after 200 rounds of 25 ms real sleep, about five seconds of wall time, and then
        // the assert below fails.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(25);
            // Picasso's dispatcher hands on finished images after a delay on Android's clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertNotNull(view.getDrawable());
        // Returns the bitmap width, so the callers can tell the 64-pixel thumbnail from the
        // 320-pixel full image.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void theGalleryShowsAlbumsThumbnailsAndTheFullImage() throws Exception {
        GalleryActivity gallery = MainScreenTest.start(GalleryActivity.class);
        assertEquals(2, ((ListView) gallery.findViewById(R.id.lstItems)).getAdapter().getCount());
        assertEquals("Winter concert", text(row(gallery, 1), R.id.txtFGrpTitle));

        ViewFileGrp album = openGroup(gallery, 0);
        assertEquals(2, ((ListView) album.findViewById(R.id.lstItems)).getAdapter().getCount());
        android.view.View thumbRow = row(album, 1);
        ImageView thumb = (ImageView) thumbRow.findViewById(R.id.imgGalleryItem);
        assertEquals(64, awaitImage(thumb));

        thumb.performClick();
        Intent viewer = shadowOf(album).getNextStartedActivity();
        assertEquals(MediaViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The full image's URL reaches the viewer as the IMG_URL extra.
        assertEquals("http://localhost:8765/images/jump.png", viewer.getStringExtra("IMG_URL"));
        MediaViewerActivity image = open(MediaViewerActivity.class, viewer);
        // The viewer's ImageView is the first child of the content root.
        assertEquals(320, awaitImage((ImageView) ((ViewGroup) image.findViewById(android.R.id.content)).getChildAt(0)));

        // A recycled row given a picture without a thumbnail shows none of the last one's.
        new GalleryGrpAdp(album, Arrays.asList(new AppFile("9", "t", "d", "2026-06-30", "image/png", "u", "")))
                .getView(0, thumbRow, (ViewGroup) thumbRow.getParent());
        // Passing thumbRow as the view to recycle makes the adapter reuse the same ImageView, so
        // this checks that an empty thumbnail URL clears it.
        assertNull(thumb.getDrawable());
    }
}
