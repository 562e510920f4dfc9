package app.cloudstorage3;

/**
 * The ids of the cloud-storage layouts' binding variables, as setVariable receives them.
 */
public class BR {
    public static final int _all = 0;

    public static final int model = 1;

    public static final int viewModel = 2;
}
