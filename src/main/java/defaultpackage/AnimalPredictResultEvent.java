package defaultpackage;

/** The answer to OtherReportActivity's AnimalPredictHelper (see ReportTabHelper). */
public class AnimalPredictResultEvent extends ReportResultEvent<Object> {
}
