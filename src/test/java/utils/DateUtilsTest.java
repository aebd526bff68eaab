/*
 * Checks DateUtils' static helpers: formatting with and without time, truncating to midnight,
 * differences in days, hours and months, and validating a date string. It also covers overlap of
 * periods with open ends, week numbers, adding days and months, and converting LocalDate. Each
 * Calendar comes from data, which takes a 1-based month.
 */
package utils;

import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.Test;

public class DateUtilsTest {

    /**
     * clear() zeroes seconds and milliseconds, so two calls with equal arguments give equal
     * Calendars.
     */
    private static Calendar data(int ano, int mes, int dia, int hora, int minuto) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Calendar months start at 0, so March is passed as 2.
        c.set(ano, mes - 1, dia, hora, minuto);
        return c;
    }

    @Test
    public void formataComESemHora() {
        Calendar c = data(2024, 3, 5, 14, 7);
        // data sets no seconds, so they are added here to check that the time format shows them.
        c.set(Calendar.SECOND, 9);
        assertEquals("05/03/2024", DateUtils.getDateFormat(c));
        assertEquals("05/03/2024 14:07:09", DateUtils.getDateFormatWithTime(c.getTime()));
    }

    @Test
    public void truncaNaMeiaNoiteSemMudarOriginal() {
        Calendar c = data(2024, 3, 5, 14, 7);
        Calendar truncado = DateUtils.getTruncateCalendar(c);
        // The result is midnight of the same day, and the original still reads hour 14, so
        // truncation works on a copy.
        assertEquals(data(2024, 3, 5, 0, 0), truncado);
        assertEquals(14, c.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void diferencas() {
        Calendar inicio = data(2024, 3, 5, 0, 0);
        Calendar trintaESeisHoras = data(2024, 3, 6, 12, 0);
        // 36 hours apart: diffInDays counts whole days, so 1; swapped arguments give -1;
        // diffInHora gives 36.
        assertEquals(1, DateUtils.diffInDays(trintaESeisHoras, inicio));
        assertEquals(-1, DateUtils.diffInDays(inicio.getTime(), trintaESeisHoras.getTime()));
        assertEquals(36, DateUtils.diffInHora(trintaESeisHoras, inicio));
        // From the last day of January to mid-March the Calendar overload gives 2; with the
        // arguments swapped the Date overload is expected to give 0.
        assertEquals(2, DateUtils.diffInMonth(data(2024, 3, 15, 0, 0), data(2024, 1, 31, 0, 0)));
        assertEquals(0, DateUtils.diffInMonth(data(2024, 1, 31, 0, 0).getTime(), data(2024, 3, 15, 0, 0).getTime()));
    }

    @Test
    public void verificaStringData() {
        assertTrue(DateUtils.verificaStringData("05/03/2024"));
        assertFalse(DateUtils.verificaStringData("ontem"));
    }

    @Test
    public void intersecaoEntrePeriodos() {
        // Periods sharing only their end day count as overlapping, so ends are inclusive.
        assertTrue(DateUtils.verificaIntercecaoEntrePeriodos(data(2024, 1, 1, 0, 0), data(2024, 1, 10, 0, 0), data(2024, 1, 10, 0, 0), data(2024, 1, 20, 0, 0)));
        assertTrue(DateUtils.verificaIntercecaoEntrePeriodos(data(2024, 1, 5, 0, 0), data(2024, 1, 25, 0, 0), data(2024, 1, 1, 0, 0), data(2024, 1, 20, 0, 0)));
        // A one-day gap between the ninth and the tenth means no overlap.
        assertFalse(DateUtils.verificaIntercecaoEntrePeriodos(data(2024, 1, 1, 0, 0), data(2024, 1, 9, 0, 0), data(2024, 1, 10, 0, 0), data(2024, 1, 20, 0, 0)));
        // A null end leaves a period open forward, so two open periods always meet.
        assertTrue(DateUtils.verificaIntercecaoEntrePeriodos(data(2024, 1, 1, 0, 0), null, data(2025, 1, 10, 0, 0), null));
        // A null start leaves it open backward: up to the tenth overlaps the fifth to the
        // twentieth.
        assertTrue(DateUtils.verificaIntercecaoEntrePeriodos(null, data(2024, 1, 10, 0, 0), data(2024, 1, 5, 0, 0), data(2024, 1, 20, 0, 0)));
        // Open backward up to the fourth, and open forward from the fifth, never meet.
        assertFalse(DateUtils.verificaIntercecaoEntrePeriodos(null, data(2024, 1, 4, 0, 0), data(2024, 1, 5, 0, 0), null));
    }

    @Test
    public void semanas() {
        // 1 Jan 2021 is a Friday: its week has two days of 2021, so it is the last week of 2020.
        Date anoNovo = data(2021, 1, 1, 12, 0).getTime();
        assertEquals(53, DateUtils.retornaNumeroSemana(anoNovo));
        // The year's first day here falls in week 1, unlike anoNovo.
        assertEquals(1, DateUtils.retornaNumeroSemana(data(2020, 1, 1, 12, 0).getTime()));
        // 2020 has 53 weeks, so any day of it gives 53 as the maximum.
        assertEquals(53, DateUtils.retornaMaximoNumeroSemana(data(2020, 6, 1, 12, 0).getTime()));
        assertEquals(1, DateUtils.retornaMinimoNumeroSemana(anoNovo));
    }

    @Test
    public void somaDiasEMeses() {
        // In a leap year the day after 28 February is 29 February.
        assertEquals(data(2024, 2, 29, 10, 0).getTime(), DateUtils.addDays(data(2024, 2, 28, 10, 0).getTime(), 1));
        // A month after 31 January clamps to 28 February when the year is not a leap year.
        assertEquals(data(2023, 2, 28, 10, 0).getTime(), DateUtils.addMonths(data(2023, 1, 31, 10, 0).getTime(), 1));
        // Going back a month crosses into the previous year's 31 December.
        assertEquals(data(2022, 12, 31, 10, 0).getTime(), DateUtils.addMonths(data(2023, 1, 31, 10, 0).getTime(), -1));
    }

    @Test
    public void converteLocalDate() {
        LocalDate dia = LocalDate.of(2024, 3, 5);
        Date meiaNoite = data(2024, 3, 5, 0, 0).getTime();
        // Both conversions give midnight in the default zone, the same zone Calendar.getInstance
        // uses.
        assertEquals(meiaNoite, DateUtils.LocalDateAsDate(dia));
        assertEquals(meiaNoite, DateUtils.convertLocalDateToDate(dia));
        // The time of day is dropped when going back to LocalDate.
        assertEquals(dia, DateUtils.DateAsLocalDate(data(2024, 3, 5, 23, 59).getTime()));
        // null goes in, null comes out, in both directions.
        assertNull(DateUtils.LocalDateAsDate(null));
        assertNull(DateUtils.DateAsLocalDate(null));
    }
}
