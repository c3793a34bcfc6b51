/*
 * Turns bracketed link markup in an answer string into HTML anchors whose href starts with url: or
 * content:.
 */
package com.torsalia.develop.utils;

import com.lidroid.xutils.util.LogUtils;

public class Small_I_Util {


    public static final String URL = "url:";
    public static final String CONTENT = "content:";



    public static String tagFilter(String answer) {
        if (answer == null) {
            return null;
        }
        // "[link url=abc]Go[/link]" becomes "<a href=url:abc>Go</a>"; the lazy groups stop at the
        // first closing tag.
        String newAnswer = answer.replaceAll(
                "\\[link url=(.*?)](.*?)\\[/link]",
                "<a href=" + URL + "$1>$2</a>");


        newAnswer = newAnswer.replaceAll(
                "\\[link submit=(.*?)](.*?)\\[/link]",
                "<a href=" + CONTENT + "$1>$2</a>");


        // "[link]Help[/link]" becomes "<a href=content:Help >Help</a>", using the text as both
        // target and label.
        newAnswer = newAnswer.replaceAll("\\[link](.*?)\\[/link]",
                "<a href=" + CONTENT + "$1 >$1</a>");
        LogUtils.i("tagFilter--->"+newAnswer);
        return newAnswer;
    }

}
