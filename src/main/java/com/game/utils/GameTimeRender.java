package com.game.utils;

import org.ocpsoft.prettytime.PrettyTime;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GameTimeRender {
    
    private static SimpleDateFormat formatBuilder;


    public static String formatDate(long date) {
        String formatDate = new PrettyTime().format(new Date(date));
        return formatDate;
    }
    
    public static String getDate(){
        return getDate("hh:mm");
    }
    
    private static String getDate(String format){
        String result = null;
        formatBuilder = new SimpleDateFormat(format);
        result = formatBuilder.format(new Date());
        return result;
    }

}
