package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

/**
 * Currency details sent with the add money options; the app reads nothing from it.
 */
public class AddMoneyCurrencyDetailsResponse {
}
