/*
 * Turns times into text: a relative phrase from PrettyTime for epoch milliseconds, or the current
 * time as 12-hour hh:mm.
 */
package com.game.utils;

import org.ocpsoft.prettytime.PrettyTime;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GameTimeRender {
    
    private static SimpleDateFormat formatBuilder;


    public static String formatDate(long date) {
        return new PrettyTime().format(new Date(date));
    }
    
    public static String getDate(){
        return getDate("hh:mm");
    }
    
    private static String getDate(String format){
        // Replaces the shared formatter on every call.
        formatBuilder = new SimpleDateFormat(format);
        return formatBuilder.format(new Date());
    }

}
