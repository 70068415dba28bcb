/*
 * Serializable lesson state with an appointYn flag, the pro's nickname in a nested object, proNo
 * starting at 0 and status at -1.
 */
package com.calvoto.android.feed.model;

import java.io.Serializable;

public class NasmoLesson implements Serializable {

    public String appointYn;
    public class NasmoLessonPro implements Serializable
    {
        public String userNickName;
    }
    public NasmoLessonPro lessonPro;
    public int proNo = 0;
    public int status = -1;
}
