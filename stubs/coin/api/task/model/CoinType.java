// Stand-in for the coin task API's reward type (closed SDK).
package coin.api.task.model;

public enum CoinType {
    VIDEO_COIN
}
