package defaultpackage;

/** The answer to OtherReportActivity's RejuvenationHelper (see ReportTabHelper). */
public class RejuvenationResultEvent extends ReportResultEvent<Object> {
}
