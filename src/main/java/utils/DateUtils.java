/*
 * Static helpers that format, compare and shift dates across the Calendar/Date API and java.time
 * LocalDate. Formatting uses the formatters that Global returns on each call. Differences come
 * either from a raw millisecond gap or from stepping one month at a time. Week numbers and the
 * calendar behind addDays and addMonths share one week rule: Sunday start, with at least three
 * days in the first week. Conversions to and from LocalDate always use the system default time
 * zone.
 */
package utils;

import java.text.ParseException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
       
    /**
     * Formats only the instant of data, so any time zone set on the Calendar is ignored and the
     * formatter's own zone applies.
     */
    public static String getDateFormat(Calendar data){
        return Global.getSimpleDateFormat().format(data.getTime());   
    }
    
    public static String getDateFormat(Date data){
        return Global.getSimpleDateFormat().format(data);   
    }
    
    public static String getDateFormatWithTime(Calendar data){
        return Global.getDateFormatWithTime().format(data.getTime());   
    }
    
    public static String getDateFormatWithTime(Date data){
        return Global.getDateFormatWithTime().format(data);   
    }
    
    /**
     * Returns a new Calendar at midnight of the same day and leaves data untouched. The copy has
     * the default time zone, so the day is judged in that zone and not in data's zone.
     */
    public static Calendar getTruncateCalendar(Calendar data){
        Calendar c = Calendar.getInstance();
        c.setTime(data.getTime());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
    
    /**
     * Whole days between d1 and d2, positive when d1 is later. The millisecond gap is divided and
     * truncated toward zero: 36 hours gives 1 and minus 36 hours gives -1. Midnight to midnight
     * across a 23-hour clock-change day gives 0.
     */
    public static int diffInDays(Calendar d1, Calendar d2){
        int MILLIS_IN_DAY = 1000 * 60 * 60 * 24;
        return (int)((d1.getTimeInMillis() - d2.getTimeInMillis()) / MILLIS_IN_DAY);
    }
    
    public static int diffInDays(Date d1, Date d2){
        Calendar dataUm = Calendar.getInstance();
        dataUm.setTime(d1);
        
        Calendar dataDois = Calendar.getInstance();
        dataDois.setTime(d2);
        
        return diffInDays(dataUm, dataDois);
    }
    
    /**
     * Moves d2 forward one month at a time until its month and year match d1's, so the day of the
     * month is ignored. It returns 0 unless d1 is after d2, and it changes d2 in place. Example:
     * d1 = 15 Mar and d2 = 31 Jan step to 28 or 29 Feb (the day is clamped), then to Mar, giving
     * 2.
     */
    public static int diffInMonth(Calendar d1, Calendar d2){
        int count = 0;
        if(d1.compareTo(d2) > 0){
            while(d1.get(Calendar.MONTH) != d2.get(Calendar.MONTH) || d1.get(Calendar.YEAR) != d2.get(Calendar.YEAR)){
                d2.add(Calendar.MONTH, 1);
                count++;
            }
        }
        return count;
    }
    
    /**
     * Works on copies, so unlike the Calendar overload it does not advance the caller's dates.
     */
    public static int diffInMonth(Date d1, Date d2){
        Calendar dataUm = Calendar.getInstance();
        dataUm.setTime(d1);
        
        Calendar dataDois = Calendar.getInstance();
        dataDois.setTime(d2);
        
        return diffInMonth(dataUm, dataDois);
    }
    
    /**
     * Whole hours, truncated toward zero the same way as diffInDays: a 90-minute gap gives 1.
     */
    public static int diffInHora(Calendar d1, Calendar d2){
        int MILLIS_IN_HORA = 1000 * 60 * 60;
        return (int)((d1.getTimeInMillis() - d2.getTimeInMillis()) / MILLIS_IN_HORA);
    }
    
    /**
     * Returns true when the shared formatter can parse data, and prints the parsed date to
     * standard output. Only a ParseException turns into false.
     */
    public static Boolean verificaStringData(String data){
        try{
            System.out.println(Global.getSimpleDateFormat().parse(data));
            return true;
        }catch (ParseException ex){  
            return false;
        }   
    }
    
    /**
     * A missing start makes the period open toward the past, and a missing end makes it open
     * toward the future; both are filled with the extreme Date values. Two periods that are open
     * in the same direction always intersect.
     */
    public static Boolean verificaIntercecaoEntrePeriodos(Calendar inicioPeriodoUm, Calendar fimPeriodoUm, Calendar inicioPeriodoDois, Calendar fimPeriodoDois){  
        if(fimPeriodoUm == null && fimPeriodoDois == null) return Boolean.TRUE;
        if(inicioPeriodoUm == null && inicioPeriodoDois == null) return Boolean.TRUE;
        
        if(inicioPeriodoUm == null){
            inicioPeriodoUm = Calendar.getInstance();
            inicioPeriodoUm.setTime(new Date(Long.MIN_VALUE));
        }
        if(inicioPeriodoDois == null){
            inicioPeriodoDois = Calendar.getInstance();
            inicioPeriodoDois.setTime(new Date(Long.MIN_VALUE));
        }
        
        if(fimPeriodoUm == null){
            fimPeriodoUm = Calendar.getInstance();
            fimPeriodoUm.setTime(new Date(Long.MAX_VALUE));
        }
        if(fimPeriodoDois == null){
            fimPeriodoDois = Calendar.getInstance();
            fimPeriodoDois.setTime(new Date(Long.MAX_VALUE));
        }
        // The four tests are: one starts first and ends inside two; two ends first and one starts
        // inside two; one lies within two; two lies within one. Touching endpoints count, so 1–10
        // Jan and 10–20 Jan pass the first test.
        if(inicioPeriodoUm.compareTo(inicioPeriodoDois) < 0 && fimPeriodoUm.compareTo(fimPeriodoDois) <= 0 && fimPeriodoUm.compareTo(inicioPeriodoDois) >= 0) return Boolean.TRUE;
        if(fimPeriodoDois.compareTo(fimPeriodoUm) < 0 && inicioPeriodoUm.compareTo(inicioPeriodoDois) >= 0 && inicioPeriodoUm.compareTo(fimPeriodoDois) <= 0) return Boolean.TRUE;
        if(inicioPeriodoUm.compareTo(inicioPeriodoDois) >= 0 && fimPeriodoUm.compareTo(fimPeriodoDois) <= 0) return Boolean.TRUE;
        if(inicioPeriodoDois.compareTo(inicioPeriodoUm) >= 0 && fimPeriodoDois.compareTo(fimPeriodoUm) <= 0) return Boolean.TRUE;
        
        return Boolean.FALSE;
    }
    
    
    /**
     * With this rule, the first days of January can belong to the last week of the previous year.
     */
    public static Integer retornaNumeroSemana(Date data) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(data);
        calendar.setFirstDayOfWeek(Calendar.SUNDAY) ;
        calendar.setMinimalDaysInFirstWeek(3);
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }
    
    /**
     * Highest week number in the year of data under the same rule, usually 52 or 53.
     */
    public static Integer retornaMaximoNumeroSemana(Date data) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(data);
        calendar.setFirstDayOfWeek(Calendar.SUNDAY) ;
        calendar.setMinimalDaysInFirstWeek(3);
        return calendar.getActualMaximum(Calendar.WEEK_OF_YEAR);
    }
    
    public static Integer retornaMinimoNumeroSemana(Date data) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(data);
        calendar.setFirstDayOfWeek(Calendar.SUNDAY) ;
        calendar.setMinimalDaysInFirstWeek(3);
        return calendar.getActualMinimum(Calendar.WEEK_OF_YEAR);
    }
    
    /**
     * Holds the current time with the shared week rule. addDays and addMonths replace that time
     * with setTime.
     */
    public static Calendar retornaInstanciaData() {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.SUNDAY) ;
        calendar.setMinimalDaysInFirstWeek(3);
        return calendar;
    }
    
    /**
     * Gives midnight of date in the system default zone. A null date throws NullPointerException,
     * unlike LocalDateAsDate.
     */
    public static Date convertLocalDateToDate(LocalDate date){
        return  Date.from(date.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());
    }
    
    public static Date addDays(Date date, int days){
        Calendar d = retornaInstanciaData();
        d.setTime(date);
        d.add(Calendar.DAY_OF_MONTH, days);
        return d.getTime();
    }
    
    /**
     * The day is clamped, so 31 Jan plus one month gives the last day of February. Negative values
     * move backward.
     */
    public static Date addMonths(Date date, int months){
        Calendar d = retornaInstanciaData();
        d.setTime(date);
        d.add(Calendar.MONTH, months);
        return d.getTime();
    }
    
    public static Date LocalDateAsDate(LocalDate date){
        if(date != null){
            return Date.from(date.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());
        }else{
            return null;
        }
    }
    
    public static LocalDate DateAsLocalDate(Date date){
        if(date != null){
            return Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
        }else{
            return null;
        }
    }
}
