/*
 * Measures how long ago a stored timestamp was saved and, after more than 29 whole days, calls
 * LicenceFile.reActivate and then DateFile.renewDate, all within the constructor.
 */
package article.buddy;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class ReActivationManager {

    ReActivationManager() {
        DateFile dateFile = new DateFile();
        String dateMils = dateFile.read();
        System.out.println("dateOldString " + dateMils);
        if (dateMils != null) {
            // The stored text must be epoch milliseconds, or new Long throws NumberFormatException
            // out of the constructor. A null read skips the whole check.
            long timeOld = new Long(dateMils);
            Date dateOld = new Date(timeOld);
            System.out.println("dateOld " + dateOld);
            System.out.println("timeOld" + timeOld);

            Calendar cal = Calendar.getInstance();
            Date time = cal.getTime();
            long timeNew = time.getTime();
            Date datenew = new Date(timeNew);
            System.out.println("dateNew " + datenew);
            System.out.println("timeNew " + timeNew);

            long dif = timeNew - timeOld;
            System.out.println("DIF " + dif);

            long days = TimeUnit.MILLISECONDS.toDays(dif);

            System.out.println("DIF in Days " + days);

            // toDays truncates, so 29 days and 23 hours gives 29 and no renewal. Renewal starts at
            // 30 days.
            if (days > 29) {
                new LicenceFile().reActivate();
                new DateFile().renewDate();
            }

        }
    }

    public static void main(String[] args) {

    }
}
