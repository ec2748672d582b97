package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import com.norvetia.android.edumarshal.activities.AddBookReservationActivity;
import com.norvetia.android.edumarshal.activities.BookReservationActivity;
import com.norvetia.android.edumarshal.activities.OPACActivity;
import com.norvetia.android.edumarshal.activities.SearchBookActivity;
import com.norvetia.android.edumarshal.activities.StudentLibraryActivity;
import com.norvetia.android.edumarshal.activities.StudentLibraryBaseActivity;
import com.norvetia.android.edumarshal.fragments.EBookFragment;
import com.norvetia.android.edumarshal.fragments.IssuedBooksFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Store;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest extends CampusScreens {
    private String page(StudentLibraryBaseActivity a, Class<? extends Fragment> kind) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (kind.isInstance(f)) return allRows(f.getView().findViewById(R.id.recycler_view_issue_book));
        throw new AssertionError("no page " + kind.getSimpleName());
    }

    /** The student sees the books issued to her, the e-books of the school, and finds a book by author. */
    @Test
    public void studentSeesIssuedBooksEBooksAndSearches() {
        StudentLibraryBaseActivity library = openAs("student1", "Student@123", StudentLibraryBaseActivity.class, "Library", "AssignEBook?orgId=101");
        awaitRequest("IssueBook?userId=201");
        String issued = page(library, IssuedBooksFragment.class);
        assertTrue(issued, issued.contains("The Jungle Book"));
        String ebooks = page(library, EBookFragment.class);
        assertTrue(ebooks, ebooks.contains("Basic Mathematics for Class 5") && !ebooks.contains("Wings of Fire"));

        SearchBookActivity search = open(new Intent(ctx, SearchBookActivity.class));
        ((EditText) search.findViewById(R.id.book_search_et)).setText("kalam");
        search.findViewById(R.id.search_book_tv).performClick();
        awaitRequest("LibraryCard?search=kalam");
        String found = allRows(search.findViewById(R.id.recycler_view_search_book));
        assertTrue(found, found.contains("Wings of Fire") && !found.contains("Jungle"));
    }

    /** An e-book whose record has no bill date is still listed. */
    @Test
    public void eBookWithoutBillDateIsListed() {
        JsonObject book = server.store.one("libraryBooks", "libraryBookId", 903);
        JsonElement billDate = book.remove("billDate");
        try {
            StudentLibraryBaseActivity library = openAs("student1", "Student@123", StudentLibraryBaseActivity.class, "Library", "AssignEBook?orgId=101");
            String ebooks = page(library, EBookFragment.class);
            assertTrue(ebooks, ebooks.contains("Basic Mathematics for Class 5"));
        } finally {
            book.add("billDate", billDate);
        }
    }

    /** The teacher sees the book issued to her, with its due date. */
    @Test
    public void teacherSeesIssuedBooks() {
        StudentLibraryActivity library = openAs("teacher1", "Teacher@123", StudentLibraryActivity.class, "Library", "IssueBook?userId=211");
        String seen = allRows(library.findViewById(R.id.recycler_view_issue_book));
        assertTrue(seen, seen.contains("Wings of Fire") && seen.contains("26 Dec 2026"));
    }

    /** An issued book that has no due date is still listed, with the other issued books. */
    @Test
    public void issuedBookWithoutDueDateIsListed() {
        JsonObject issue = server.store.one("bookIssues", "userId", 211);
        JsonElement due = issue.get("dueDate");
        issue.add("dueDate", JsonNull.INSTANCE);
        try {
            StudentLibraryActivity library = openAs("teacher1", "Teacher@123", StudentLibraryActivity.class, "Library", "IssueBook?userId=211");
            String seen = allRows(library.findViewById(R.id.recycler_view_issue_book));
            assertTrue(seen, seen.contains("Wings of Fire"));
        } finally {
            issue.add("dueDate", due);
        }
    }

    /** The catalogue lists the school's books, a search narrows it, and the e-book filter keeps only e-books. */
    @Test
    public void catalogueSearchAndFilter() {
        OPACActivity opac = openAs("student1", "Student@123", OPACActivity.class, "OPAC", "LibraryBook/GetPerPage/Id?Id=101");
        RecyclerView list = opac.findViewById(R.id.idRVUsers);
        assertEquals(4, list.getAdapter().getItemCount());
        opac.<android.widget.Spinner>findViewById(R.id.filter_spinner).setSelection(3);
        awaitRequest("mode=3");
        String ebooks = allRows(list);
        assertTrue(ebooks, ebooks.contains("Basic Mathematics for Class 5") && !ebooks.contains("Wings of Fire"));
        opac.<android.widget.Spinner>findViewById(R.id.filter_spinner).setSelection(1);
        awaitRequest("mode=1");
        ((EditText) opac.findViewById(R.id.book_search_et)).setText("jungle");
        opac.findViewById(R.id.search_book_tv).performClick();
        awaitRequest("LibraryCard?Search=jungle");
        String found = allRows(list);
        assertTrue(found, found.contains("The Jungle Book") && list.getAdapter().getItemCount() == 1);
    }

    /** A catalogue search for a title with an ampersand finds that book only. */
    @Test
    public void catalogueSearchForTitleWithAmpersand() {
        JsonObject book = server.store.one("libraryBooks", "libraryBookId", 901).deepCopy();
        book.addProperty("libraryBookId", 0);
        book.addProperty("title", "Science & Nature Atlas");
        book = server.store.add("libraryBooks", "libraryBookId", book);
        try {
            OPACActivity opac = openAs("student1", "Student@123", OPACActivity.class, "OPAC", "LibraryBook/GetPerPage/Id?Id=101");
            RecyclerView list = opac.findViewById(R.id.idRVUsers);
            ((EditText) opac.findViewById(R.id.book_search_et)).setText("Science & Nature");
            opac.findViewById(R.id.search_book_tv).performClick();
            awaitRequest("LibraryCard?Search=Science");
            String found = allRows(list);
            assertTrue(found, found.contains("Science & Nature Atlas") && list.getAdapter().getItemCount() == 1);
        } finally {
            server.store.remove("libraryBooks", "libraryBookId", Store.text(book.get("libraryBookId")));
        }
    }

    /** The student reserves a book found by title, sees the reservation, and cancels it. */
    @Test
    public void studentReservesAndCancelsABook() {
        BookReservationActivity reservations = openAs("student1", "Student@123", BookReservationActivity.class, "Book Reservation", "StudentServiceRequest?RoleId=1");
        reservations.findViewById(R.id.add_book_reservation).performClick();
        assertEquals(AddBookReservationActivity.class.getName(), shadowOf(reservations).getNextStartedActivity().getComponent().getClassName());

        AddBookReservationActivity add = open(new Intent(ctx, AddBookReservationActivity.class));
        ((EditText) add.findViewById(R.id.book_search_et)).setText("wings");
        add.findViewById(R.id.search_book_tv).performClick();
        awaitRequest("LibraryCard?search=wings");
        RecyclerView books = add.findViewById(R.id.rv_book_reservation);
        row(books, 0).performClick();
        ((EditText) add.findViewById(R.id.remarks)).setText("For the book review");
        add.findViewById(R.id.add_book_reservation).performClick();
        awaitToast("Reservation request sent!!!");

        BookReservationActivity again = open(BookReservationActivity.class, "Book Reservation");
        RecyclerView rv = again.findViewById(R.id.rv_book_reservation);
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        assertTrue(allRows(rv).contains("Wings of Fire"));
        row(rv, 0).findViewById(R.id.delete_request).performClick();
        confirm();
        awaitToast("Reservation request has been deleted");
        assertFalse(server.store.all("serviceRequests").toString().contains("For the book review"));
    }
}
