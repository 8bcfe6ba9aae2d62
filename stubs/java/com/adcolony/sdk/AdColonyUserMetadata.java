package com.adcolony.sdk;

/**
 * Stand-in for AdColony's AdColonyUserMetadata (not served by Maven Central): it keeps the age.
 */
public class AdColonyUserMetadata {
    public int userAge;

    public AdColonyUserMetadata setUserAge(int age) {
        this.userAge = age;
        return this;
    }
}
