/*
 * Plain public fields with no constructor or checks; when mapping gives none, id is 0 and
 * externalId is null.
 */
package io.pelradex.sdk.models.reward;

/**
 * A reward of the backend: a currency or item of the game data (id), or one the game keeps
 * itself (externalId), with its type and amount.
 */
public class Reward {
    public int id;
    public String externalId;
    public String type;
    public int amount;
}
