/*
 * Immutable location sample that pairs a position fix (latitude, longitude, accuracy, speed, a
 * long time and a date string) with activity readings. These readings are one activity type and
 * time plus two further activity types, each with its own confidence, and a deleted flag. Every
 * field except id is final and set once by the constructor. id starts null and is the only field
 * with a setter, so it is filled in after construction.
 */
package com.solvinia.pathmile.room.models;

public final class TemporaryLocations {

  /**
   * The only mutable field; it stays null until setId is called.
   */
  private Integer id;

  private final double latitude;

  private final double longitude;

  private final float accuracy;

  private final float speed;

  private final long time;

  private final String date;

  private final int activityType;

  private final String activityTime;

  private final int firstActivityType;

  /**
   * Pairs with firstActivityType, just as secondConfidence pairs with secondActivityType.
   */
  private final int firstConfidence;

  private final int secondActivityType;

  private final int secondConfidence;

  private final boolean deleted;

  /**
   * Takes all thirteen values except id by position. Latitude and longitude are both doubles, and
   * the type and confidence values are all ints, so swapping two neighbours still compiles but
   * silently stores wrong data.
   */
  public TemporaryLocations(
      double latitude,
      double longitude,
      float accuracy,
      float speed,
      long time,
      String date,
      int activityType,
      String activityTime,
      int firstActivityType,
      int firstConfidence,
      int secondActivityType,
      int secondConfidence,
      boolean deleted) {

    this.latitude = latitude;
    this.longitude = longitude;
    this.accuracy = accuracy;
    this.speed = speed;
    this.time = time;
    this.date = date;
    this.activityType = activityType;
    this.activityTime = activityTime;
    this.firstActivityType = firstActivityType;
    this.firstConfidence = firstConfidence;
    this.secondActivityType = secondActivityType;
    this.secondConfidence = secondConfidence;
    this.deleted = deleted;
  }

  public final float getAccuracy() {
    return accuracy;
  }

  public final String getActivityTime() {
    return activityTime;
  }

  public final int getActivityType() {
    return activityType;
  }

  public final String getDate() {
    return date;
  }

  public final boolean getDeleted() {
    return deleted;
  }

  public final int getFirstActivityType() {
    return firstActivityType;
  }

  public final int getFirstConfidence() {
    return firstConfidence;
  }

  public final Integer getId() {
    return id;
  }

  public final double getLatitude() {
    return latitude;
  }

  public final double getLongitude() {
    return longitude;
  }

  public final int getSecondActivityType() {
    return secondActivityType;
  }

  public final int getSecondConfidence() {
    return secondConfidence;
  }

  public final float getSpeed() {
    return speed;
  }

  public final long getTime() {
    return time;
  }

  public final void setId(Integer id) {
    this.id = id;
  }
}
