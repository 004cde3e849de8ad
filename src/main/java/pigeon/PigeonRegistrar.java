package pigeon;

public class PigeonRegistrar {
}
