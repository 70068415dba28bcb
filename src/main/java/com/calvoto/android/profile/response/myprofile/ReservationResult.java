package com.calvoto.android.profile.response.myprofile;

import com.calvoto.android.network.response.ApiCommonResult;
import com.calvoto.android.profile.model.Reservation;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reservations from "entitys"; null when absent.
 */
public class ReservationResult extends ApiCommonResult implements Serializable {
    @SerializedName("entitys")
    public List<Reservation> reservationList;
}
