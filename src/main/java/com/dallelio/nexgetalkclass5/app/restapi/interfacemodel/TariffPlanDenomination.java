package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

/**
 * One denomination of a tariff plan; the app only checks whether the list exists.
 */
public class TariffPlanDenomination {
}
