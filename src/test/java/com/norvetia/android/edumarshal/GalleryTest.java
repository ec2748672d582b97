package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.norvetia.android.edumarshal.activities.AddAlbumActivity;
import com.norvetia.android.edumarshal.activities.AddAlbumImages;
import com.norvetia.android.edumarshal.activities.GalleryActivity;
import com.norvetia.android.edumarshal.activities.GalleryItemActivity;
import com.norvetia.android.edumarshal.activities.TeachersGalleryActivity;
import com.norvetia.android.edumarshal.activities.TeachersGalleryItemActivity;
import com.norvetia.android.edumarshal.activities.TeachersGallerySlider;
import com.norvetia.android.edumarshal.activities.VideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest extends ClassroomScreens {
    private static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", Base64.DEFAULT);

    @Test
    public void teacherCreatesAnAlbumForHisClassesAndUploadsAPicture() {
        signIn("teacher1", "Teacher@123");
        TeachersGalleryActivity g = open(TeachersGalleryActivity.class, "Gallery");
        assertTrue(rows(g.findViewById(R.id.recycler_view)).contains("Sports Day 2026"));
        g.findViewById(R.id.add_album).performClick();
        AddAlbumActivity add = open(AddAlbumActivity.class, started(g, AddAlbumActivity.class));
        RecyclerView batches = add.findViewById(R.id.recycler_view);
        String shown = rows(batches);
        assertTrue(shown, shown.contains("Class 5(Class 5 - A)") && shown.contains("Class 6(Class 6 - A)"));

        add.findViewById(R.id.checkbox_all).performClick();
        add.findViewById(R.id.button_save).performClick();
        awaitToast(ctx.getString(R.string.all_fields_mandatory));

        ((EditText) add.findViewById(R.id.et_album)).setText("Art Week");
        add.findViewById(R.id.button_save).performClick();
        Intent next = started(add, AddAlbumImages.class);
        JsonObject album = server.store.one("galleries", "albumName", "Art Week");
        assertEquals(2, album.getAsJsonArray("galleryBatchMapping").size());
        assertEquals(album.get("galleryID").getAsString(), next.getStringExtra("galleryID"));

        AddAlbumImages pics = open(AddAlbumImages.class, next);
        pics.findViewById(R.id.button_upload).performClick();
        awaitToast(ctx.getString(R.string.add_some_images));
        pics.findViewById(R.id.button_select).performClick();
        Intent pick = nextStarted(pics);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(ctx.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(PNG));
        shadowOf(pics).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        pics.findViewById(R.id.button_upload).performClick();
        awaitToast("Images uploaded");
        Intent shownAlbum = started(pics, TeachersGalleryItemActivity.class);

        TeachersGalleryItemActivity item = open(TeachersGalleryItemActivity.class, shownAlbum);
        RecyclerView grid = item.findViewById(R.id.recycler_view);
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
        assertEquals(1, server.store.where("galleryPictures", "galleryID", album.get("galleryID").getAsString()).size());
        slideshow(item);
    }

    @Test
    public void anAlbumIsDeletedOnlyWhenItHasNoPictures() {
        signIn("teacher1", "Teacher@123");
        TeachersGalleryActivity g = open(TeachersGalleryActivity.class, "Gallery");
        RecyclerView rv = g.findViewById(R.id.recycler_view);
        rows(rv);
        delete(rv, 0);
        awaitToast(ctx.getString(R.string.first_delete_album));
        delete(rv, 1);
        awaitToast(ctx.getString(R.string.album_deleted));
        assertFalse(rows(rv).contains("Class 6 Picnic"));
        assertTrue(server.store.where("galleries", "galleryID", 971).size() == 1);
    }

    /** After the album's first picture is deleted, the video that moves up into its place still plays its own link. */
    @Test
    public void aPictureDeletedBeforeAVideoLeavesTheVideoPlaying() {
        signIn("teacher1", "Teacher@123");
        TeachersGalleryActivity g = open(TeachersGalleryActivity.class, "Gallery");
        RecyclerView rv = g.findViewById(R.id.recycler_view);
        rows(rv);
        row(rv, 0).findViewById(R.id.rl).performClick();
        TeachersGalleryItemActivity item = open(TeachersGalleryItemActivity.class, started(g, TeachersGalleryItemActivity.class));
        RecyclerView grid = item.findViewById(R.id.recycler_view);
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        row(grid, 0).findViewById(R.id.cross).performClick();
        idleUntil(() -> grid.getAdapter().getItemCount() == 1);
        row(grid, 0).findViewById(R.id.thumbnail).performClick();
        assertEquals("https://video.example/sports-day.mp4", nextStarted(item).getStringExtra("url"));
    }

    private static void delete(RecyclerView rv, int position) {
        row(rv, position).findViewById(R.id.overflow).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_delete));
    }

    @Test
    public void studentBrowsesTheAlbumsOfHisClassAndPlaysAVideo() {
        signIn("student1", "Student@123");
        GalleryActivity g = open(GalleryActivity.class, "Gallery");
        RecyclerView rv = g.findViewById(R.id.recycler_view);
        String shown = rows(rv);
        assertTrue(shown, shown.contains("Sports Day 2026") && !shown.contains("Class 6 Picnic"));
        row(rv, 0).findViewById(R.id.rl).performClick();
        Intent open = started(g, GalleryItemActivity.class);
        assertEquals("971", open.getStringExtra("galleryID"));

        GalleryItemActivity item = open(GalleryItemActivity.class, open);
        RecyclerView grid = item.findViewById(R.id.recycler_view);
        rows(grid);
        assertEquals(2, grid.getAdapter().getItemCount());
        row(grid, 1).findViewById(R.id.thumbnail).performClick();
        Intent play = started(item, VideoPlayerActivity.class);
        assertEquals("https://video.example/sports-day.mp4", play.getStringExtra("url"));
        slideshow(item);
    }

    /** Taps Slideshow on the album screen a; the slider opens and shows the first picture's place in the album. */
    private void slideshow(Activity a) {
        a.findViewById(R.id.slideshow).performClick();
        TeachersGallerySlider s = open(TeachersGallerySlider.class, started(a, TeachersGallerySlider.class));
        ViewPager pager = s.findViewById(R.id.viewPager);
        assertTrue(pager.getHeight() > 0 && pager.getChildCount() > 0);
        assertEquals("1 of " + pager.getAdapter().getCount(), text(s, R.id.count));
    }
}
