/*
 * Stand-in for the UC game SDK jar that the app adds (a sign-in and billing service with its own UI):
 * only the members that ZTLibUC calls, and what the tests read back.
 */
package cn.uc.gamesdk.info;

public class GameParamInfo {
    private FeatureSwitch featureSwitch;
    private int cpId;
    private int gameId;
    private int serverId;

    public void setFeatureSwitch(FeatureSwitch featureSwitch) {
        this.featureSwitch = featureSwitch;
    }

    public int getCpId() {
        return cpId;
    }

    public void setCpId(int cpId) {
        this.cpId = cpId;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }
}
