package io.branch.referral;

/** Stand-in for Branch's BranchError; the stand-in Branch never reports one. */
public class BranchError {
}
