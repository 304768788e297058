/*
 * Mutable description of one daylight-saving rule. LocalController.adjustTimeZoneConfiguration
 * joins name, month, week, day of week, hour and UTC offset with commas in that order, so a rule
 * named S with values 3, 5, 0, 2 and 120 becomes "S,3,5,0,2,120".
 */
package de.eq3.max.al.core.cubestate;

public class DaylightSavingConfiguration
{

  private String name;
  private int month;
  private int week;
  private int dayOfWeek;
  private int hour;
  private int utcOffset;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getMonth() {
    return month;
  }

  public void setMonth(int month) {
    this.month = month;
  }

  public int getWeek() {
    return week;
  }

  public void setWeek(int week) {
    this.week = week;
  }

  public int getDayOfWeek() {
    return dayOfWeek;
  }

  public void setDayOfWeek(int dayOfWeek) {
    this.dayOfWeek = dayOfWeek;
  }

  public int getHour() {
    return hour;
  }

  public void setHour(int hour) {
    this.hour = hour;
  }

  public int getUtcOffset() {
    return utcOffset;
  }

  public void setUtcOffset(int utcOffset) {
    this.utcOffset = utcOffset;
  }
}
