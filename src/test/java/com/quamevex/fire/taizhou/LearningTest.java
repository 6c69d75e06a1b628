/*
 * Robolectric tests of the exam, score, lecture-rating, quiz, questionnaire and study-time
 * screens, each run against a backend started for that test and the demo login made through Drive.
 * Every test drives the screens the way a person would, then checks both the visible texts and
 * what the backend's store recorded or how often an endpoint was hit. Setup must start the backend
 * before logging in, and teardown must destroy the screens before stopping it. The helpers at the
 * end share one way of reading a question: rows renders each option as its text plus ● when ticked
 * and ✓ when marked right, and shown and collect flatten a dialog or row into its visible lines.
 */
package com.quamevex.fire.taizhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import backend.Backend;
import backend.Store;
import com.quamevex.fire.taizhou.activity.ClassTestListActivity;
import com.quamevex.fire.taizhou.activity.LecturesDetailActivity;
import com.quamevex.fire.taizhou.activity.MainActivity;
import com.quamevex.fire.taizhou.activity.OnlineAnswerActivity;
import com.quamevex.fire.taizhou.activity.OnlineTestActivity;
import com.quamevex.fire.taizhou.activity.OnlineTestResultActivity;
import com.quamevex.fire.taizhou.activity.OnlineTestResultDetailActivity;
import com.quamevex.fire.taizhou.activity.OnlinewenjuanActivity;
import com.quamevex.fire.taizhou.activity.StudyTimeListActivity;
import com.quamevex.fire.taizhou.activity.ThrowRoadListActivity;
import com.quamevex.fire.taizhou.fragment.ClassTestAnswerListFragment;
import com.quamevex.fire.taizhou.model.TestQuestionItem;
import com.quamevex.fire.taizhou.util.JSONUtil;
import com.quamevex.fire.taizhou.view.LineGraphicView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Exams, scores and answer review, lecture rating, on-site quiz, questionnaires, study time. */
@RunWith(RobolectricTestRunner.class)
public class LearningTest {
    /**
     * The user id that stored results are looked up by here, and that storeResults gives its
     * hand-ins.
     */
    private static final String DEMO_ID = "1001";
    private Backend backend;
    private MainActivity main;

    @Before
    public void setUp() {
        // The backend has to be up first, because the login made next goes through it.
        backend = Backend.start();
        main = Drive.loginDemo();
    }

    @After
    public void tearDown() {
        // Screens are destroyed before the backend stops, so that no request of theirs is still
        // waiting on a backend that has gone.
        Drive.leave();
        backend.stop();
    }

    /** The exam and the replacement's grading: one right, one wrong and one missing answer give 1 of 3, 33 points. */
    @Test
    public void takeExam() {
        // Course 0, paper 0 is the fire-safety exam: three questions, timed, with no 查看答案 button.
        OnlineTestActivity exam = openPaper(0, 0);
        assertEquals("消防安全知识测试", text(exam, R.id.tvTitle));
        assertTrue(text(exam, R.id.head_text_left).startsWith("00:"));
        assertEquals(View.GONE, exam.findViewById(R.id.btnAnswer).getVisibility());
        assertEquals("问题：发现火灾应立即拨打的报警电话是？", text(exam, R.id.online_test_text));
        // Options are stored by letter code in list order, so position 1 becomes q1=B.
        pick(exam, 1);                                                   // 119: right
        Drive.click(exam, R.id.online_test_next_btn);
        // The second question is multiple choice, so taps 0 and 3 both stay ticked and are stored
        // as "A,D".
        pick(exam, 0, 3);                                                // 冷却法 + 吹风法: wrong
        Drive.click(exam, R.id.online_test_jump_btn);
        AlertDialog jump = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView questions = jump.findViewById(R.id.dialog_lv);
        assertEquals("第3题", ((TextView) questions.getAdapter().getView(2, null, questions).findViewById(R.id.jump_item_name)).getText());
        // Position 2 of the jump dialog's list is the third question, which the current-question
        // text then confirms.
        questions.performItemClick(null, 2, 2);
        assertEquals("第3题/共3题", text(exam, R.id.online_test_current_text));
        // Going back to question 2 checks that its ticks were kept after the jump.
        Drive.click(exam, R.id.online_test_pre_btn);
        assertEquals(Arrays.asList("冷却法 ●", "窒息法", "隔离法", "吹风法 ●"), rows(exam));

        // The third question is left unanswered, so the confirmation warns about it.
        Dialog result = handIn(exam, R.id.ll_answercommit, "您有题目尚未作答，是否确认结束并上传本次考试？");
        String shown = shown(result);
        // Only q1 is right: 1 of 3 is scored 33, the whole-number part of 100 / 3.
        assertTrue(shown, shown.contains("考试已提交") && shown.contains("答对题数：1") && shown.contains("总题数：　3") && shown.contains("分数：　33"));
        Store.Result stored = backend.store().result(DEMO_ID, "p-fire1");
        assertEquals("{q1=B, q2=A,D, q3=}", stored.answers.toString());
        // The wrong q2 and the empty q3 both count as errors.
        assertEquals(2, stored.errorNum);

        ((AlertDialog) result).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();   // 退出: 我的考试 reloads
        // The button's click is handled through the main looper, so it is idled before checking
        // that the exam closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exam.isFinishing());
        ListView mine = main.findViewById(R.id.online_test_act_list);
        // The 我的考试 list reloads asynchronously; it is waited on until the just-stored result is
        // its one row.
        assertTrue(Drive.idleUntil(() -> mine.getAdapter().getCount() == 1));
        assertEquals("消防安全知识测试", row(mine, 0));
    }

    /** 我的考试, found by the local name search, shows the stored result of the paper. */
    @Test
    public void seeMyScore() {
        // The results are put into the store directly, so no exam has to be taken first.
        storeResults();
        OnlineTestResultActivity result = myResult();
        // The result screen fills its texts only when the backend answers.
        assertTrue(Drive.idleUntil(() -> text(result, R.id.test_result_title).length() > 0));
        assertEquals("试卷：　　党章知识测试", text(result, R.id.test_result_title));
        assertEquals("提交时间：2024-03-25 11:02:05", text(result, R.id.test_result_time));
        // The stored takeTime of 3725 s is 62 min 5 s, shown as 62 whole minutes.
        assertEquals("考试时长：62分钟", text(result, R.id.test_result_long));
        assertEquals("答对题数：1", text(result, R.id.test_result_right_count));
        assertEquals("总题数：　3", text(result, R.id.test_result_all_count));
        assertEquals("分数：　33", text(result, R.id.test_result_correct_rate));
    }

    /** 查看详情 shows each question with my choice (●) and the right one (✓). */
    @Test
    public void reviewAnswers() {
        storeResults();
        OnlineTestResultActivity result = myResult();
        // 查看详情 starts the detail screen, which next then opens from the result screen's last
        // started intent.
        Drive.click(result, R.id.btnClick);
        OnlineTestResultDetailActivity detail = Drive.next(result, OnlineTestResultDetailActivity.class);
        ListView options = detail.findViewById(R.id.online_test_answer_list);
        assertTrue(Drive.idleUntil(() -> options.getAdapter().getCount() > 0));
        assertEquals("主题：党的最高领导机关是？", text(detail, R.id.online_test_text));
        // Stored q4=A is also the right option, so the first row carries both marks.
        assertEquals(Arrays.asList("党的全国代表大会和它所产生的中央委员会 ● ✓", "中央政治局", "中央书记处"), rows(detail));
        Drive.click(detail, R.id.online_test_next_btn);
        // Stored q5=C against the right B: the marks fall on different rows.
        assertEquals(Arrays.asList("半年", "一年 ✓", "两年 ●"), rows(detail));
        Drive.click(detail, R.id.online_test_next_btn);
        assertEquals("第3题/共3题", text(detail, R.id.online_test_current_text));
        // A multiple-choice question shows the stored A,B as ticks and all four right options as
        // ✓.
        assertEquals(Arrays.asList("政治纪律 ● ✓", "组织纪律 ● ✓", "廉洁纪律 ✓", "群众纪律 ✓"), rows(detail));
    }

    /** A/B/C per 看课/听课/评课 item (10/7/3 points), the running total, submit; the rating is stored. */
    @Test
    public void rateLecture() {
        ClassTestListActivity tests = fromHome(R.id.img_ktcp, ClassTestListActivity.class);
        ListView lectures = tests.findViewById(R.id.listView);
        // items leaves out the loading footer, so 2 means both lectures have arrived.
        assertTrue(Drive.idleUntil(() -> items(lectures) == 2));
        assertEquals("学习贯彻党的二十大精神", ((TextView) lectures.getAdapter().getView(0, null, lectures).findViewById(R.id.tv_title)).getText());
        lectures.performItemClick(null, 0, 0);
        LecturesDetailActivity rate = Drive.next(tests, LecturesDetailActivity.class);
        assertTrue(Drive.idleUntil(() -> ((ListView) rate.findViewById(R.id.listViewJudge)).getAdapter() != null));
        assertEquals("李四", text(rate, R.id.tvTeachingPerpon));
        // Each choice is the first item of its section: A, B and C give 10, 7 and 3, a total of
        // 20.
        choose(rate, R.id.listViewSee, 0);                                // 看课 A: 10
        choose(rate, R.id.listViewHear, 1);                               // 听课 B: 7
        choose(rate, R.id.listViewJudge, 2);                              // 评课 C: 3
        assertEquals("20", text(rate, R.id.tv_score));
        // Re-choosing replaces the earlier score rather than adding to it: 20 − 10 + 7 = 17.
        choose(rate, R.id.listViewSee, 1);                                // A becomes B: 10 → 7
        assertEquals("17", text(rate, R.id.tv_score));
        ListView judge = rate.findViewById(R.id.listViewJudge);
        // The last row of the 评课 section is the free-text 意见建议 field.
        View advice = judge.getAdapter().getView(judge.getAdapter().getCount() - 1, null, judge);
        ((EditText) advice.findViewById(R.id.edt_answer)).setText("多举身边的例子");  // 意见建议

        Drive.click(rate, R.id.btnCommit);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认提交吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen finishes only after the backend has answered the submit, so it is waited on.
        assertTrue(Drive.idleUntil(rate::isFinishing));
        assertEquals("评价成功，感谢您的参与", Drive.toast());
        Store.Result stored = backend.store().result(DEMO_ID, "l1");
        assertEquals("17", stored.mark);
        // Each answer is stored by rating-item id under its label: the changed 看课 and the 听课 B
        // become 一般, the 评课 C becomes 差, and the advice text is kept as typed.
        assertEquals("{r1=一般, r3=一般, r6=差, r11=多举身边的例子}", stored.answers.toString());
    }

    /** 课堂测评 → 现场答题 → a quiz, handed in and graded; the quiz result shows the score. */
    @Test
    public void takeOnSiteQuiz() {
        ClassTestListActivity tests = fromHome(R.id.img_ktcp, ClassTestListActivity.class);
        // 现场答题 is a tab whose list lives in a fragment's view, hence the search through the
        // fragment manager below.
        tap(tests, "现场答题");
        ListView papers = null;
        for (Fragment f : tests.getSupportFragmentManager().getFragments()) {
            if (f instanceof ClassTestAnswerListFragment) papers = f.getView().findViewById(R.id.listView);
        }
        // A final copy, so the lambda below may use it.
        ListView list = papers;
        assertTrue(Drive.idleUntil(() -> items(list) == 1));
        // Settling lets any further page request reach the backend before the hits are counted.
        Drive.settle();
        // Two requests in all: one for each list the screen shows, and none for a page after the
        // end.
        assertEquals("each list asks once; the end of a list asks for no page", 2, backend.hits("paperinfo/getPaperList"));
        list.performItemClick(null, 0, 0);
        OnlineAnswerActivity quiz = Drive.next(tests, OnlineAnswerActivity.class);
        assertTrue(Drive.idleUntil(() -> text(quiz, R.id.online_test_current_text).length() > 0));
        assertEquals("现场答题：消防法规", text(quiz, R.id.tvTitle));
        pick(quiz, 0);
        Drive.click(quiz, R.id.online_test_next_btn);
        // Tapped in the order C, A, B but stored as "A,B,C", joined in list order.
        pick(quiz, 2, 0, 1);
        assertEquals(Arrays.asList("火灾自动报警系统 ●", "自动灭火系统 ●", "消火栓系统 ●"), rows(quiz));

        String shown = shown(handIn(quiz, R.id.tvComment, "是否确认结束并上传本次答题？"));
        // Both quiz answers are right, 2 of 2, so the score is 100.
        assertTrue(shown, shown.contains("答题已提交") && shown.contains("答对题数：2") && shown.contains("分数：　100"));
        assertEquals("{q9=A, q10=A,B,C}", backend.store().result(DEMO_ID, "p-quiz1").answers.toString());
    }

    /** 投石问路 → a questionnaire, answered and handed in; no score is shown. */
    @Test
    public void answerQuestionnaire() {
        ThrowRoadListActivity surveys = fromHome(R.id.img_tswl, ThrowRoadListActivity.class);
        ListView list = surveys.findViewById(R.id.listView);
        // Two questionnaires are listed; the first is opened.
        assertTrue(Drive.idleUntil(() -> items(list) == 2));
        list.performItemClick(null, 0, 0);
        OnlinewenjuanActivity survey = Drive.next(surveys, OnlinewenjuanActivity.class);
        assertTrue(Drive.idleUntil(() -> text(survey, R.id.online_test_current_text).length() > 0));
        assertEquals("党员学习需求调查", text(survey, R.id.tvTitle));
        pick(survey, 1);
        Drive.click(survey, R.id.online_test_next_btn);
        // The second question is multiple choice and keeps both taps, stored as "A,C".
        pick(survey, 0, 2);
        Drive.click(survey, R.id.online_test_next_btn);
        pick(survey, 2);

        String shown = shown(handIn(survey, R.id.ll_answercommit, "是否确认结束并上传本次问卷？"));
        assertTrue(shown, shown.contains("问卷已提交") && shown.contains("总题数：　3"));
        // A questionnaire's result dialog carries no 分数 line.
        assertFalse(shown, shown.contains("分数"));
        assertEquals("{q11=B, q12=A,C, q13=C}", backend.store().result(DEMO_ID, "p-survey1").answers.toString());
    }

    /** Today's time and rank on the Me tab, the ranking, and my 30 days, all from the usage log's visits. */
    @Test
    public void seeStudyTime() throws Exception {
        // rb_tab4 is the Me tab, whose study time loads when it is shown.
        Drive.click(main, R.id.rb_tab4);
        assertTrue(Drive.idleUntil(() -> text(main, R.id.tv_learing_order).length() > 0));
        // Hours, minutes and rank of today: 0 hours, 1 minute, first place.
        assertEquals("0 1 1", text(main, R.id.tv_learing_hour) + " " + text(main, R.id.tv_learing_min) + " " + text(main, R.id.tv_learing_order));

        Drive.click(main, R.id.layout_learningTime);
        StudyTimeListActivity study = Drive.next(main, StudyTimeListActivity.class);
        ListView ranking = study.findViewById(R.id.listView);
        // Three ranked users, the loading footer left out by items.
        assertTrue(Drive.idleUntil(() -> items(ranking) == 3));
        Drive.settle();
        // The ranking is asked for once only, even after settling.
        assertEquals(1, backend.hits("szjs-tz/study/tzCumulativeLengthRanking/queryYesterdayUserTime.htm"));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View row = ranking.getAdapter().getView(i, null, ranking);
            // A row's texts are joined on one line: rank, name, hours, minutes and a count.
            rows.add(shown(row).replace('\n', ' ').trim());
        }
        assertEquals(Arrays.asList("1 张三 3时 5分 120", "2 李四 2时 35分 86", "3 王五 1时 40分 64"), rows);

        tap(study, "我的学习");
        // 我的学习 loads its figures separately; the maximum's minutes are the last text filled in.
        assertTrue(Drive.idleUntil(() -> text(study, R.id.tv_max_min).length() > 0));
        // 185 minutes on six of the last seven days, and a minute today
        assertEquals("0:26 0:50", text(study, R.id.tv_equally_hour) + ":" + text(study, R.id.tv_equally_min)
                + " " + text(study, R.id.tv_max_hour) + ":" + text(study, R.id.tv_max_min));
        LineGraphicView chart = study.findViewById(R.id.lgv_studytime_my);
        // mValues is private, so the chart's points are read by reflection.
        java.lang.reflect.Field values = LineGraphicView.class.getDeclaredField("mValues");
        values.setAccessible(true);
        List<?> points = (List<?>) values.get(chart);
        assertEquals(30, points.size());
        // Points are h.mm values: 0.5 is 50 minutes, matching the 0:50 maximum above, and 0.01 is
        // the one minute of today, the last point.
        assertEquals(Arrays.asList(0.5, 0.0, 0.2, 0.35, 0.01), points.subList(25, 30));   // oldest first; h.mm
    }

    /** The answers text: one object per question, its chosen codes, "" when none. */
    @Test
    public void answersText() {
        // Two items: one with two chosen codes, one never answered.
        TestQuestionItem multi = new TestQuestionItem();
        multi.questionIds = "q2";
        multi.chooseId = "A,C";
        TestQuestionItem none = new TestQuestionItem();
        none.questionIds = "q3";
        // An item with no chooseId is written with "", not left out or written as null.
        assertEquals("[{\"questionIds\":\"q2\",\"chooseId\":\"A,C\"},{\"questionIds\":\"q3\",\"chooseId\":\"\"}]",
                JSONUtil.fromList(Arrays.asList(multi, none)));
    }

    /** Single choice keeps the last tap; multiple choice toggles and joins in list order; a cleared one counts as unanswered. */
    @Test
    public void singleAndMultipleChoice() {
        OnlineTestActivity exam = openPaper(0, 0);
        // Question 1 is single choice: tapping 0 then 2 leaves only the last tap ticked.
        pick(exam, 0, 2);
        assertEquals(Arrays.asList("110", "119", "120 ●", "122"), rows(exam));
        Drive.click(exam, R.id.online_test_next_btn);
        pick(exam, 2, 0);
        assertEquals(Arrays.asList("冷却法 ●", "窒息法", "隔离法 ●", "吹风法"), rows(exam));
        // Tapping the same two options again unticks both, so q2 is stored as the empty string.
        pick(exam, 0, 2);
        assertEquals(Arrays.asList("冷却法", "窒息法", "隔离法", "吹风法"), rows(exam));
        Drive.click(exam, R.id.online_test_next_btn);
        pick(exam, 1);
        // The cleared q2 counts as unanswered, so the warning about unanswered questions appears.
        handIn(exam, R.id.ll_answercommit, "您有题目尚未作答，是否确认结束并上传本次考试？");
        assertEquals("{q1=C, q2=, q3=B}", backend.store().result(DEMO_ID, "p-fire1").answers.toString());
    }

    /** 查看答案 is offered for the practice course only, and marks the right options once a choice is made; it has no timer. */
    @Test
    public void showAnswerInPracticeCourse() {
        // Course 2 is the practice course, which shows 查看答案 and has no countdown.
        OnlineTestActivity practice = openPaper(2, 0);
        assertEquals("", text(practice, R.id.head_text_left));
        assertEquals(View.VISIBLE, practice.findViewById(R.id.btnAnswer).getVisibility());
        // Before any choice, 查看答案 marks nothing.
        Drive.click(practice, R.id.btnAnswer);
        assertEquals(Arrays.asList("1919年", "1921年", "1927年"), rows(practice));
        pick(practice, 0);
        Drive.click(practice, R.id.btnAnswer);
        // After choosing 1919年, the answer marks 1921年 as right beside the tick.
        assertEquals(Arrays.asList("1919年 ●", "1921年 ✓", "1927年"), rows(practice));
    }

    /** When the time is up the exam can only be handed in. */
    @Test
    public void countdownPromptsToHandIn() {
        // The 党章 paper allows 900 s.
        OnlineTestActivity exam = openPaper(1, 0);                       // 党章知识测试: 900 s
        pick(exam, 0);
        // Advancing the main looper's clock by the whole 900 s lets the countdown run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(900));
        assertEquals("00:00:00", text(exam, R.id.head_text_left));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("考试时间已到，点击确认上传本次考试。", shadowOf(prompt).getMessage().toString());
        // The cancel button is hidden, so the only way on is to hand in.
        assertEquals(View.GONE, prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog result = nextDialog(prompt);
        assertTrue(shown(result).contains("答对题数：1"));
        // Only q4 was answered before time ran out; the others are stored empty.
        assertEquals("{q4=A, q5=, q6=}", backend.store().result(DEMO_ID, "p-party1").answers.toString());
    }

    // ---- helpers

    /** Tab 3 → 试卷分类: taps a course (its papers load), then one of its papers. */
    private OnlineTestActivity openPaper(int course, int paper) {
        // Tab 3 loads the courses asynchronously, so their count is waited on.
        Drive.click(main, R.id.rb_tab3);
        ExpandableListView courses = main.findViewById(R.id.online_test_list);
        assertTrue(Drive.idleUntil(() -> courses.getExpandableListAdapter().getGroupCount() > course));
        ExpandableListAdapter adapter = courses.getExpandableListAdapter();
        // Tapping a course's group view asks for its papers; the paper count is then waited on.
        adapter.getGroupView(course, false, null, courses).performClick();
        assertTrue(Drive.idleUntil(() -> adapter.getChildrenCount(course) > paper));
        // The paper opens from the ll_child view inside the child row, not from a list item click.
        adapter.getChildView(course, paper, false, null, courses).findViewById(R.id.ll_child).performClick();
        OnlineTestActivity exam = Drive.next(main, OnlineTestActivity.class);
        // A screen is ready once its current-question text is filled in.
        assertTrue(Drive.idleUntil(() -> text(exam, R.id.online_test_current_text).length() > 0));
        return exam;
    }

    /** Taps a Home icon once the home page has loaded (the icons answer only then). */
    private <T extends Activity> T fromHome(int icon, Class<T> screen) {
        // The click is repeated on each pass of idleUntil, since until the home page has loaded
        // the icon does nothing; peekNextStartedActivity leaves the intent in place for next.
        assertTrue(Drive.idleUntil(() -> {
            main.findViewById(icon).performClick();
            return shadowOf(main).peekNextStartedActivity() != null;
        }));
        return Drive.next(main, screen);
    }

    /** Two stored hand-ins of the demo user: 党章知识测试 (1 of 3 right) and 消防安全知识测试. */
    private void storeResults() {
        // Of the two results, only the 党章 one has answers, q4 to q6, for the detail screen.
        Store.Result party = result("p-party1", "党章知识测试", 1);
        party.answers.put("q4", "A");
        party.answers.put("q5", "C");
        party.answers.put("q6", "A,B");
        backend.store().results.add(party);
        backend.store().results.add(result("p-fire1", "消防安全知识测试", 3));
    }

    /**
     * A finished three-question result of the demo user, with errors and mark derived from the
     * right count.
     */
    private static Store.Result result(String paperIds, String name, int right) {
        Store.Result r = new Store.Result();
        r.userId = DEMO_ID;
        r.paperIds = paperIds;
        r.paperName = name;
        r.createTime = "2024-03-25 10:00:00";
        r.endTime = "2024-03-25 11:02:05";
        r.takeTime = 3725;
        r.questionCount = 3;
        r.rightNum = right;
        r.errorNum = 3 - right;
        // Whole-number percent: 1 right gives 100 / 3 = 33, 3 right give 100.
        r.mark = String.valueOf(right * 100 / 3);
        return r;
    }

    /** Tab 3 → 我的考试, searched for "党章", → the paper's result. */
    private OnlineTestResultActivity myResult() {
        Drive.click(main, R.id.rb_tab3);
        tap(main, "我的考试");
        ListView mine = main.findViewById(R.id.online_test_act_list);
        // Both stored results must be listed before searching.
        assertTrue(Drive.idleUntil(() -> mine.getAdapter().getCount() == 2));
        // Typing filters the list at once, so the count is checked without idling.
        Drive.type(main, R.id.online_test_list_search, "党章");
        assertEquals(1, mine.getAdapter().getCount());
        assertEquals("党章知识测试", row(mine, 0));
        mine.performItemClick(null, 0, 0);
        return Drive.next(main, OnlineTestResultActivity.class);
    }

    /** Taps options of the question shown, in order. */
    private static void pick(Activity exam, int... options) {
        // Each option is clicked at its position, with the position as its id too.
        ListView list = exam.findViewById(R.id.online_test_answer_list);
        for (int i : options) list.performItemClick(null, i, i);
    }

    /** Taps 交卷 (or the quiz's), checks the confirmation and confirms; returns the result dialog. */
    private static AlertDialog handIn(Activity exam, int button, String question) {
        // Drive.click idles the looper, so the confirmation is already the latest dialog.
        Drive.click(exam, button);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(question, shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return nextDialog(confirm);
    }

    private static AlertDialog nextDialog(Dialog before) {
        // Waits for a dialog other than the one just confirmed; the result arrives only after the
        // backend answers.
        assertTrue(Drive.idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the A/B/C choice of the first item of a lecture-rating section. */
    private static void choose(Activity rate, int section, int choice) {
        ListView list = rate.findViewById(section);
        // The first item of the section is built through the adapter and its A/B/C radio child is
        // clicked.
        View item = list.getAdapter().getView(0, null, list);
        ((RadioGroup) item.findViewById(R.id.rg_choose)).getChildAt(choice).performClick();
        // Idling lets the running total update before it is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The options of the question shown: text, ● when ticked, ✓ when marked right. */
    private static List<String> rows(Activity exam) {
        ListView list = exam.findViewById(R.id.online_test_answer_list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            CompoundButton radio = row.findViewById(R.id.test_item_radio);
            CompoundButton box = row.findViewById(R.id.cb);
            // An option row has both a radio button and a checkbox; only the visible one, chosen
            // by the question's kind, counts as the tick.
            boolean ticked = (radio.getVisibility() == View.VISIBLE && radio.isChecked()) || (box.getVisibility() == View.VISIBLE && box.isChecked());
            out.add(((TextView) row.findViewById(R.id.test_item_text)).getText() + (ticked ? " ●" : "")
                    + (row.findViewById(R.id.ivRight).getVisibility() == View.VISIBLE ? " ✓" : ""));
        }
        return out;
    }

    /** Rows of a list with a "loading" footer, the footer left out. */
    private static int items(ListView list) {
        // With no header or footer this is the adapter's count.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.common_item_text)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the view that shows the given word (a tab, a row), as a finger would: its clickable container gets it. */
    private static void tap(FragmentActivity activity, String word) {
        View v = find(activity.getWindow().getDecorView(), word);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth first, in child order; the first text view equal to the word wins, and null means none
     * matched.
     */
    private static View find(View view, String word) {
        if (view instanceof TextView && word.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), word);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The visible texts of a dialog or a row, one a line. */
    private static String shown(Object dialogOrView) {
        // A dialog is read from its window's decor view, anything else from the view itself.
        View view = dialogOrView instanceof Dialog ? ((Dialog) dialogOrView).getWindow().getDecorView() : (View) dialogOrView;
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden view is skipped with all its children, and empty texts add no line.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).length() > 0) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
