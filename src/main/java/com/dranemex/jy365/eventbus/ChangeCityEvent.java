/*
 * Event object carrying one boolean, set by the constructor through its setter and readable
 * through the public field or isChangeCity().
 */
package com.dranemex.jy365.eventbus;

public class ChangeCityEvent {
    public boolean isChangeCity;

    public ChangeCityEvent(boolean isChangeCity){
        this.setChangeCity(isChangeCity);
    }

    public boolean isChangeCity() {
        return isChangeCity;
    }

    public void setChangeCity(boolean changeCity) {
        isChangeCity = changeCity;
    }
}
