package com.tallaza.sop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tallaza.utils.QuizViewerScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuizTest extends ServiceTestBase {

    private static final int[] OPTIONS = {R.id.radio_btn_option1, R.id.radio_btn_option2, R.id.radio_btn_option3,
            R.id.radio_btn_option4};

    /** Opens the quiz of a category from the categories screen, once its first question shows. */
    private QuizViewerScreen openQuiz(int category) {
        RecyclerView list = Robolectric.buildActivity(QuizActivity.class).setup().get()
                .findViewById(R.id.recyclerView_quiz_category_screen);
        waitFor(() -> list.getAdapter() != null);
        tapRow(list, category);
        Intent quiz = nextStarted();
        assertEquals(QuizViewerScreen.class.getName(), quiz.getComponent().getClassName());
        QuizViewerScreen screen = Robolectric.buildActivity(QuizViewerScreen.class, quiz).setup().get();
        waitFor(() -> ShadowToast.shownToastCount() > 0 || text(screen, R.id.quest_serial_num).equals("Q: 1"));
        return screen;
    }

    /** Picks the given option (0-based) of each question in turn, then Submit. */
    private static AlertDialog answer(QuizViewerScreen screen, int... choices) {
        for (int choice : choices) {
            screen.findViewById(OPTIONS[choice]).performClick();
            screen.findViewById(R.id.btn_Quiz_Submit).performClick();
        }
        return latestAlert();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aSubmittedQuizSavesItsResultAndShowsInTheProfile() {
        loggedInAs("E1001");
        QuizViewerScreen screen = openQuiz(0);
        assertEquals("Minimum curing period for ordinary Portland cement concrete?", text(screen, R.id.question_Desc));
        // right, right, wrong
        AlertDialog submitted = answer(screen, 0, 0, 0);
        assertEquals("Hurray !!! Your Test has been successfully submitted.", shadowOf(submitted).getTitle().toString());
        submitted.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent[] home = new Intent[1];
        waitFor(() -> (home[0] = nextStarted()) != null);
        assertEquals(HomeActivity.class.getName(), home[0].getComponent().getClassName());

        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        RecyclerView results = profile.findViewById(R.id.recyclerView_profile_screen);
        waitFor(() -> results.getAdapter() != null && results.getChildCount() == 1);
        View row = results.getChildAt(0);
        assertEquals("Concrete Basics Test", ((TextView) row.findViewById(R.id.txt_testname_adapter)).getText().toString());
        assertEquals("3", ((TextView) row.findViewById(R.id.txt_totalques_adapter)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.txt_rightques_adapter)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.txt_wrongques_adapter)).getText().toString());
        assertEquals("0", ((TextView) row.findViewById(R.id.txt_unattempt_adapter)).getText().toString());
    }

    @Test
    public void profileShowsTheNameEmailAndSavedResults() {
        loggedInAs("E1001");
        WebServiceRequest request = new WebServiceRequest();
        String url = "http://www.appserver.example/webservices/mobapp.asmx";
        request.InsertQuizAnswerProcess(url, "[{\"QuesId\":\"2001\",\"TestId\":\"102\",\"IsRight\":true,\"CatId\":\"2\"}]", "E1001");
        assertEquals("Result save successfully", request.InsertQuizResultProcess(url, "E1001", "102"));

        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        RecyclerView results = profile.findViewById(R.id.recyclerView_profile_screen);
        waitFor(() -> results.getAdapter() != null && results.getChildCount() == 1);
        assertEquals("Ravi Kumar", text(profile, R.id.userName));
        assertEquals("ravi.kumar@tallaza.example", text(profile, R.id.userEmailId));
        View row = results.getChildAt(0);
        assertEquals("Site Safety Test", ((TextView) row.findViewById(R.id.txt_testname_adapter)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.txt_unattempt_adapter)).getText().toString());
        assertEquals("My Profile Page", service.visits().get(0)[1]);
    }

    @Test
    public void aQuestionNeedsAnOption() {
        loggedInAs("E1001");
        QuizViewerScreen screen = openQuiz(1);
        screen.findViewById(R.id.btn_Quiz_Submit).performClick();
        assertEquals("Please Select atLeast 1 Option !", ShadowToast.getTextOfLatestToast());
        assertEquals("Q: 1", text(screen, R.id.quest_serial_num));
        assertEquals(false, ((RadioButton) screen.findViewById(R.id.radio_btn_option3)).isShown());
    }

    @Test
    public void aQuizSubmittedTwiceIsRefused() {
        loggedInAs("E1001");
        answer(openQuiz(1), 0, 1);
        ShadowAlertDialog.reset();
        AlertDialog again = answer(openQuiz(1), 1, 1);
        assertEquals("Already submitted this Quiz", shadowOf(again).getMessage().toString());
    }

    @Test
    public void aCategoryWithoutQuestionsIsNotAvailable() {
        loggedInAs("E1001");
        QuizViewerScreen screen = openQuiz(2);
        assertEquals("Not Available !", ShadowToast.getTextOfLatestToast());
        assertEquals(null, screen.findViewById(R.id.btn_Quiz_Submit));
    }
}
