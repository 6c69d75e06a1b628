package com.quamevex.fire.taizhou.util;

import com.quamevex.fire.taizhou.model.LecturesDetailList;
import com.quamevex.fire.taizhou.model.TestQuestionItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Builds the "answers" text of a paper upload: a JSON array with one object per question,
 * {"questionIds": id, "chooseId": answer}. chooseId is not @Expose in the models, so Gson can't
 * write it; a question without an answer is sent with "".
 */
public class JSONUtil {

    public static String fromList(List<TestQuestionItem> list) {
        JSONArray array = new JSONArray();
        for (TestQuestionItem item : list) {
            array.put(answer(item.questionIds, item.chooseId));
        }
        return array.toString();
    }

    public static String fromList2(List<LecturesDetailList> list) {
        JSONArray array = new JSONArray();
        for (LecturesDetailList item : list) {
            array.put(answer(item.questionIds, item.chooseId));
        }
        return array.toString();
    }

    private static JSONObject answer(String questionIds, String chooseId) {
        JSONObject object = new JSONObject();
        try {
            object.put("questionIds", questionIds == null ? "" : questionIds);
            object.put("chooseId", chooseId == null ? "" : chooseId);
        } catch (JSONException e) {
            // put only throws for a null key or a non-finite number
        }
        return object;
    }
}
