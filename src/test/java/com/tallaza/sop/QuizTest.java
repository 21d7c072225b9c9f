/*
 * Tests of the quiz: QuizActivity lists categories and starts QuizViewerScreen with the chosen
 * one, answers are submitted one question at a time, the final submit shows an alert, and the
 * saved result appears in MyProfileActivity. Other tests cover a missing option, a second
 * submission of the same quiz, questions with equal text, unreadable replies, a submit repeated
 * after a lost connection and a category with no questions. openQuiz goes through the category
 * list, while quizOf starts the quiz screen directly with a cat_id extra and replies set by
 * serviceAnswering.
 */
package com.tallaza.sop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tallaza.utils.QuizViewerScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuizTest extends ServiceTestBase {

    /**
     * Radio button ids by position; the choices passed to answer() index into this array.
     */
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
        // Either a toast, as for a category without questions, or the label of the first question
        // ends the wait.
        waitFor(() -> ShadowToast.shownToastCount() > 0 || text(screen, R.id.quest_serial_num).equals("Q: 1"));
        return screen;
    }

    /** Picks the given option (0-based) of each question in turn, then Submit. */
    private static AlertDialog answer(QuizViewerScreen screen, int... choices) {
        // One option and one submit per question; the alert after the last submit is returned.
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
        // The return to home follows the reply to the submit, so the test polls for the launch.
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
        // One right answer is stored straight through WebServiceRequest before the result is
        // saved; the quiz has two questions, so the profile shows 1 unattempted.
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
        // Opening the profile logs a visit under this page name.
        assertEquals("My Profile Page", service.visits().get(0)[1]);
    }

    @Test
    public void aQuestionNeedsAnOption() {
        loggedInAs("E1001");
        QuizViewerScreen screen = openQuiz(1);
        screen.findViewById(R.id.btn_Quiz_Submit).performClick();
        assertEquals("Please Select atLeast 1 Option !", ShadowToast.getTextOfLatestToast());
        // Without a choice the screen stays on the first question.
        assertEquals("Q: 1", text(screen, R.id.quest_serial_num));
        // The third option button is hidden for this question.
        assertEquals(false, ((RadioButton) screen.findViewById(R.id.radio_btn_option3)).isShown());
    }

    @Test
    public void aQuizSubmittedTwiceIsRefused() {
        loggedInAs("E1001");
        answer(openQuiz(1), 0, 1);
        // Clearing the recorded alerts makes latestAlert() return the second run's alert, not the
        // first.
        ShadowAlertDialog.reset();
        AlertDialog again = answer(openQuiz(1), 1, 1);
        // The second submission of the same quiz by the same employee is turned away with this
        // message.
        assertEquals("Already submitted this Quiz", shadowOf(again).getMessage().toString());
    }

    /** One option row of the questions reply. */
    private static String option(String question, String text, String option) {
        // Each row carries one option of one question; here each question gets a single right
        // option in test 9.
        return "{\"QuesId\":\"" + question + "\",\"QuesDesc\":\"" + text + "\",\"OptionTitle\":\"" + option
                + "\",\"OptionDesc\":\"" + option + "\",\"IsRight\":\"true\",\"TestId\":\"9\"}";
    }

    private static QuizViewerScreen quizOf(String catId) {
        // Starts the quiz screen straight from an intent with the category id, skipping the
        // categories list.
        return Robolectric.buildActivity(QuizViewerScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), QuizViewerScreen.class).putExtra("cat_id", catId)).setup().get();
    }

    @Test
    public void questionsWithTheSameTextAreEachAskedWithTheirOwnText() throws Exception {
        // Questions 1 and 2 share their text but have different QuesIds; stepping from Q: 1 to Q:
        // 3 and then reading the third question's text shows each is kept as its own question.
        serviceAnswering("GetSOPQuestionWithOption", "[" + option("1", "Which statement is true?", "A") + ","
                + option("2", "Which statement is true?", "A") + "," + option("3", "Who inspects the scaffold?", "A") + "]");
        QuizViewerScreen screen = quizOf("9");
        waitFor(() -> text(screen, R.id.quest_serial_num).equals("Q: 1"));
        for (int question = 2; question <= 3; question++) {
            screen.findViewById(OPTIONS[0]).performClick();
            screen.findViewById(R.id.btn_Quiz_Submit).performClick();
            assertEquals("Q: " + question, text(screen, R.id.quest_serial_num));
        }
        assertEquals("Who inspects the scaffold?", text(screen, R.id.question_Desc));
    }

    @Test
    public void aReplyWithoutReadableQuestionsReleasesTheScreen() throws Exception {
        // An empty array and a row holding only a QuesId are both expected to show "Not Available
        // !" and close the progress dialog.
        for (String reply : new String[]{"[]", "[{\"QuesId\":\"1\"}]"}) {
            serviceAnswering("GetSOPQuestionWithOption", reply);
            int toasts = ShadowToast.shownToastCount();
            quizOf("9");
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("Not Available !", ShadowToast.getTextOfLatestToast());
            // The reply is the assertion message, naming the case that failed.
            assertFalse(reply, ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void anAnswerSubmittedAgainAfterAFailureCountsOnce() {
        loggedInAs("E1001");
        QuizViewerScreen screen = openQuiz(1);
        screen.findViewById(OPTIONS[0]).performClick();
        screen.findViewById(R.id.btn_Quiz_Submit).performClick();
        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be restored after the offline submit.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        screen.findViewById(OPTIONS[1]).performClick();
        screen.findViewById(R.id.btn_Quiz_Submit).performClick();
        // The second question's submit fails while offline, so it is answered again below.
        assertEquals("Please Check Internet Connection !", ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        answer(screen, 1).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> nextStarted() != null);
        // After the retry the result counts 2 questions and 2 right, so the answer sent again was
        // stored once.
        assertEquals("[{\"TestName\":\"Site Safety Test\",\"TotatQues\":\"2\",\"RightQues\":\"2\",\"WrongQues\":\"0\",\"UnAttempt\":\"0\"}]",
                new WebServiceRequest().GetTestWiseResProcess("http://www.appserver.example/webservices/mobapp.asmx", "E1001"));
    }

    @Test
    public void aCategoryWithoutQuestionsIsNotAvailable() {
        loggedInAs("E1001");
        QuizViewerScreen screen = openQuiz(2);
        assertEquals("Not Available !", ShadowToast.getTextOfLatestToast());
        // With no questions the question layout never appears, so no submit button is found.
        assertEquals(null, screen.findViewById(R.id.btn_Quiz_Submit));
    }
}
