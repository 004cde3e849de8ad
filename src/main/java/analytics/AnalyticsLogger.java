package analytics;

public class AnalyticsLogger {
}
